/*
 * Gives every model class one shared DataAccessLayer, created on the first getDAL call and reused
 * afterwards.
 */
package com.valnoria.remar.model.DAL;

public class DataAccess {

    private static DataAccessLayer DAL;

    protected static DataAccessLayer getDAL(){
        if(DAL==null){
            DAL=new DataAccessLayer();
        }

        return DAL;
    }
}
