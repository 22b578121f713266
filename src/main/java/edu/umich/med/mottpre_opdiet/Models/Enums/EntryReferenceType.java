/*
 * Selects how an entry's hour value is applied to the procedure time.
 */
package edu.umich.med.mottpre_opdiet.Models.Enums;

import com.google.gson.annotations.SerializedName;

public enum EntryReferenceType
{
    @SerializedName("Surgery")
    Surgery,
    @SerializedName("SurgeryDay")
    SurgeryDay;
}
