/*
 * Names the screens; the current one is saved by name in preferences.
 */
package edu.umich.med.mottpre_opdiet.Models.Enums;

public enum FragmentType
{
    TitleFragment,
    ProcedureFragment,
    InfoFragment;
}
