/*
 * Models a salesman login and fetches a session from the web service, both through the shared data
 * access layer.
 */
package com.valnoria.remar.model;

import com.valnoria.remar.model.DAL.DataAccess;
import com.google.gson.Gson;

import java.io.Serializable;

public class Salesman extends DataAccess implements Serializable{
    public int Id;
    public String Code;
    public String Name;
    public Boolean CustomerType;

    /**
     * Gson maps the reply onto Id, Code, Name and CustomerType by field name, and any parse
     * exception returns null.
     */
    public static Salesman Login(String code, String pass)
    {
        String data = Salesman.getDAL().getSalesmanLogin(code, pass);
        try {
            Gson gs = new Gson();
            return gs.fromJson(data, Salesman.class);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses the reply as a JSON string value instead of returning the text as it is; a parse
     * exception returns null.
     */
    public static String GetSession(int userId, int userType, int deviceType)
    {
        String data = Salesman.getDAL().getSession(userId, userType, deviceType);
        try {
            Gson gs = new Gson();
            return gs.fromJson(data, String.class);
        }
        catch (Exception ex) {
            return null;
        }
    }
}
