/*
 * Plain holder for one pin code's text fields, all public and mutable.
 */
package app.ui;

public final class PinModel {

    public String functionCode;
    public String description;
    public String codePins;
    public String countryCode;
    public String manufacturer;
    public String flagKey;
}
