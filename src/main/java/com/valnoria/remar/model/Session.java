/*
 * Holds who is logged in as static state shared across the app; Licence.Check reads it to pick the
 * user and the numeric login type.
 */
package com.valnoria.remar.model;

public class Session {
    public enum LoginType {
        /**
         * The numbers 0 and 1 are the login type codes sent to the web service.
         */
        Customer (0), Salesman(1);
        private int type;
        private LoginType(int type) {
            this.type = type;
        }

        public int getNumericType() {
            return type;
        }
    }

    public static class Current
    {
        public static LoginType LoginType;
        public static Customer Customer;
        public static Salesman Salesman;
    }
}
