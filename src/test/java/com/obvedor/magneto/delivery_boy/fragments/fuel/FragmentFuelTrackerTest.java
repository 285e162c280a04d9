/*
 * Checks the fuel tracker form. Each incomplete or invalid submit shows a toast naming the problem
 * and keeps what was typed. A complete submit sends one fuel record to the fake server, shows a
 * confirmation and clears all three fields.
 */
package com.obvedor.magneto.delivery_boy.fragments.fuel;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.DriverSession;

import org.junit.Test;

public class FragmentFuelTrackerTest extends DriverSession {

    @Test
    public void eachEmptyFieldIsNamedThenTheFillIsSentAndTheFieldsCleared() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.menu("Fuel tracker");
        // toastAfterTap gives the text of the toast shown by the tap; the first failing check is
        // the reading, then the gallons.
        assertEquals("Please enter current kms", toastAfterTap("tv_submit"));
        phone.type("et_currentReading", "48210");
        phone.type("et_amount", "95.50");
        assertEquals("Please enter gallons", toastAfterTap("tv_submit"));
        // A single space gets the same message as an empty field.
        phone.type("et_litre", " ");
        assertEquals("Please enter gallons", toastAfterTap("tv_submit"));
        // Zero passes the empty check but fails the value check, with a different message.
        phone.type("et_litre", "0");
        assertEquals("Please enter a valid litre", toastAfterTap("tv_submit"));
        assertEquals("48210", ((EditText) phone.find("et_currentReading")).getText().toString());

        phone.type("et_litre", "11.2");
        assertEquals("Fuel detail submitted", toastAfterTap("tv_submit"));
        for (String id : new String[]{"et_currentReading", "et_litre", "et_amount"}) {
            assertEquals("", ((EditText) phone.find(id)).getText().toString());
        }

        // The server stores the values as typed strings, so "95.50" keeps its trailing zero,
        // together with the logged-in driver's employee code.
        JsonArray fuel = server.state().getAsJsonArray("fuel");
        assertEquals(1, fuel.size());
        JsonObject first = fuel.get(0).getAsJsonObject();
        assertEquals("EMP101", first.get("empcode").getAsString());
        assertEquals("48210", first.get("currentReading").getAsString());
        assertEquals("11.2", first.get("litre").getAsString());
        assertEquals("95.50", first.get("amount").getAsString());
    }
}
