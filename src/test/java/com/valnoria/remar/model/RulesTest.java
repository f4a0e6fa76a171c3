/*
 * Robolectric tests of the model rules: saving, updating and deleting stored logins through
 * DatabaseHandler, the three orders of Customer, and the HelperFunctions formatters, one of which
 * reads the customer from Session.Current.
 */
package com.valnoria.remar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnoria.remar.helper.HelperFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void databaseHandlerKeepsSavedLogins() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addUserNames(new UserName("S01", "sales123", "", "1"));
        db.addUserNames(new UserName("C100", "cust123", "", "0"));
        assertEquals(2, db.geUserNameCount());

        // Rows come back in insertion order, so get(0) is S01 and get(1) is C100.
        UserName first = db.getAllUserNames().get(0);
        first.Password = "changed";
        // updateUserName returns the number of rows changed, here 1.
        assertEquals(1, db.updateUserName(first));
        db.deleteUserName(db.getAllUserNames().get(1));

        List<UserName> left = db.getAllUserNames();
        assertEquals(1, left.size());
        assertEquals("S01", left.get(0).UserName);
        assertEquals("changed", left.get(0).Password);
        assertEquals("1", left.get(0).LoginType);
    }

    static Customer customer(String code, String name, String city) {
        Customer c = new Customer();
        c.Code = code;
        c.Name = name;
        c.City = city;
        return c;
    }

    @Test
    public void customersSortAndHelpersFormat() {
        // Traced: natural order sorts by name (Anadolu, Ege, Marmara gives c, a, b); CODE sorts
        // C1, C2, C3, giving b, a, c; CITY sorts Ankara, Bursa, Izmir, giving c, b, a.
        Customer a = customer("C2", "Ege", "Izmir"), b = customer("C1", "Marmara", "Bursa"), c = customer("C3", "Anadolu", "Ankara");
        List<Customer> list = new ArrayList<>(Arrays.asList(a, b, c));
        Collections.sort(list);
        assertEquals(Arrays.asList(c, a, b), list);
        list.sort(Customer.Comparators.CODE);
        assertEquals(Arrays.asList(b, a, c), list);
        list.sort(Customer.Comparators.CITY);
        assertEquals(Arrays.asList(c, b, a), list);

        // A whole value loses its ".0", while 2.5 keeps its fraction.
        assertEquals("3", HelperFunctions.doubleToString(3.0));
        assertEquals("2.5", HelperFunctions.doubleToString(2.5));
        assertTrue(HelperFunctions.isStringEmpty(null));
        assertTrue(HelperFunctions.isStringEmpty(""));
        // A space counts as text; nothing is trimmed.
        assertFalse(HelperFunctions.isStringEmpty(" "));
        // getCustomerName reads this shared static and joins the code and name with two spaces.
        Session.Current.Customer = b;
        assertEquals("C1  Marmara", HelperFunctions.getCustomerName());
    }
}
