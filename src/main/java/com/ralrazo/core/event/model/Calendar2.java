package com.ralrazo.core.event.model;

/**
 * One calendar (account) of the device calendar provider. color is kept in the app's stored
 * form (ColorUtil.reverseBits of the provider colour), like the colours of notes and tasks.
 */
public final class Calendar2 {
    public long id;
    public String displayName = "";
    public String accountName = "";
    public String accountType = "";
    public String ownerAccount = "";
    public int color;
    public int maxReminders;
    public int accessLevel;
    // The provider's comma-separated list of reminder methods, e.g. "1,2".
    public String allowedReminders = "";
}
