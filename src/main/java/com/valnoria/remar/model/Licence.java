/*
 * Asks the web service whether the current login may use this device. Check reads the user from
 * Session.Current, so LoginType and the matching Customer or Salesman must already be set.
 */
package com.valnoria.remar.model;

import com.valnoria.remar.model.DAL.DataAccess;

public class Licence extends DataAccess {
    public Boolean Status = false;
    public String Message = "";

    public static Licence Check(String imei)
    {
        Licence licence = new Licence();
        int logincode = Session.Current.LoginType.getNumericType();
        // Customer logins send the customer's Id and all others send the salesman's Id; the
        // matching object must not be null.
        String userCode = Session.LoginType.Customer == Session.Current.LoginType ? String.valueOf(Session.Current.Customer.Id)
                : String.valueOf(Session.Current.Salesman.Id);

        // The device type is always sent as 1.
        String result = Licence.getDAL().checkLicence(logincode, Integer.parseInt(userCode), 1, imei);
        // "success:x" gives Status true; "error: t" gives Message " t"; a non-success reply
        // without ':' has no second part, and reading it throws ArrayIndexOutOfBoundsException.
        String[] resultleft = result.split(":");
        if(resultleft[0].compareTo("success") == 0)
            licence.Status = true;
        else
            licence.Message = resultleft[1];

        return  licence;
    }
}
