/*
 * Empty class with no fields or methods.
 */
package com.teltenor.whatsappstatus.helper;

public class Placeholder {
}
