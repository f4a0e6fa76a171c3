/*
 * A plain row object for DatabaseHandler's username table, with one field per column.
 */
package com.valnoria.remar.model;

public class UserName {
    public int Id;
    public String UserName;
    public String Password;
    public String CustomerCode;
    public String LoginType;

    public UserName() {
    }

    /**
     * For new entries, Id stays 0 until the row is read back, because DatabaseHandler lets the
     * table assign it.
     */
    public UserName(String _username, String _password, String _code, String type) {
        this.UserName = _username;
        this.Password = _password;
        this.CustomerCode = _code;
        this.LoginType = type;
    }

}
