/*
 * A plain data holder that Gson fills from the login reply through Customer.Users.
 */
package com.valnoria.remar.model;

public class Users {
    public int Id, CustomerId;
    public String PassWord,Code, Name, Tel, Gsm, Mail;
    public int Statu, Type;
}
