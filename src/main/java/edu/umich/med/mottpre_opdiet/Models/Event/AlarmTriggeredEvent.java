/*
 * Declares an empty class whose instances carry no data at all.
 */
package edu.umich.med.mottpre_opdiet.Models.Event;

public class AlarmTriggeredEvent {}
