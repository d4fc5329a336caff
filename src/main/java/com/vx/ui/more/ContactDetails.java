/*
 * Mutable holder for one contact's name, postal address, phone, email and country, all kept as
 * plain strings. Each getter returns exactly what its setter last stored, with no validation or
 * formatting, and every field is null until its setter is called.
 */
package com.vx.ui.more;

public class ContactDetails {

    private String name;
    private String address;
    private String city;
    private String zip;
    private String phone;
    private String email;
    private String country;

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Setters accept any value, including null or an empty string, and replace the previous value
     * outright.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
