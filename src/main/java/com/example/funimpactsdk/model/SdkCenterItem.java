/*
 * Row for an SDK center list made of a display name, the event name tied to the row and an icon
 * resource id, which are fixed at construction. The status label is the only field that can change
 * later, and it stays null until setStatusName is called.
 */
package com.example.funimpactsdk.model;

public class SdkCenterItem {
    private final String name;
    private final String eventName;
    private final int iconResId;

    private String statusName;



    public SdkCenterItem(String name,String eventName, int iconResId) {
        this.name = name;
        this.eventName = eventName;
        this.iconResId = iconResId;
    }

    public String getName() { return name; }
    public String getEventName() { return eventName; }
    public int getIconResId() { return iconResId; }


    public String getStatusName() { return statusName; }
    public void setStatusName(String name) { this.statusName = name; }
}
