package com.teltenor.whatsappstatus.helper;

/**
 * Sticky-event marker: declares no fields or methods; instances carry only their type.
 */
public class StatusEvent {
}
