/*
 * Models a customer account that logs in through the web service and can be sorted by name, code
 * or city. Login passes the credentials to the shared data access layer and turns the returned
 * text into a Customer with Gson, so the reply's keys must match these field names.
 */
package com.valnoria.remar.model;

import com.valnoria.remar.model.DAL.DataAccess;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Comparator;

public class Customer extends DataAccess implements Serializable, Comparable<Customer> {
    public int Id;
    public String Code;
    public String Name;
    public String City;
    /**
     * Filled by Gson from the nested object of the same key in the login reply.
     */
    public Users Users;

    /**
     * Returns null instead of throwing when Gson fails on the reply.
     */
    public static Customer Login(String code, String userCode, String pass)
    {
        String data = Customer.getDAL().getCustomerLogin(code, userCode, pass);
        try {
            Gson gs = new Gson();
            return gs.fromJson(data, Customer.class);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Natural order is by Name, so Collections.sort and sorted collections use the NAME
     * comparator.
     */
    public int compareTo(Customer o) {
        return Comparators.NAME.compare(this, o);
    }

    public static class Comparators {
        public static Comparator<Customer> NAME = new Comparator<Customer>() {
            public int compare(Customer one, Customer other) {
                // Case-sensitive String order, and a null Name on the left throws
                // NullPointerException; CODE and CITY behave the same on their fields.
                return one.Name.compareTo(other.Name);
            }
        };
        public static Comparator<Customer> CODE = new Comparator<Customer>() {
            public int compare(Customer one, Customer other) {
                return one.Code.compareTo(other.Code);
            }
        };
        public static Comparator<Customer> CITY = new Comparator<Customer>() {
            public int compare(Customer one, Customer other) {
                return one.City.compareTo(other.City);
            }
        };
    }
}
