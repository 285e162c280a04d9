/*
 * Checks the insert order detail form, logged in as john. Each tap of submit names only the first
 * empty or invalid field, in the order total received, total delivered, cod. A valid submit clears
 * all three fields and adds one record to the server's orderDetails array.
 */
package com.obvedor.magneto.delivery_boy.fragments.orderdetail;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.DriverSession;

import org.junit.Test;

public class FragmentInsertOrderDetailTest extends DriverSession {

    @Test
    public void eachEmptyFieldIsNamedThenTheDetailIsSentAndTheFieldsCleared() {
        phone.login("john@fleet.example", "john123");
        phone.menu("Insert order detail");
        assertEquals("Please enter total order received", toastAfterTap("tv_submit"));
        phone.type("et_totalOrderReceived", "14");
        assertEquals("Please enter total delivered", toastAfterTap("tv_submit"));
        phone.type("et_totalDelivered", "12");
        assertEquals("Please enter cod", toastAfterTap("tv_submit"));
        phone.type("et_cod", "abc");
        assertEquals("Please enter a valid cod", toastAfterTap("tv_submit"));
        // A failed submit keeps the values already typed in the earlier fields.
        assertEquals("14", ((EditText) phone.find("et_totalOrderReceived")).getText().toString());

        phone.type("et_cod", "-5");
        assertEquals("Please enter a valid cod", toastAfterTap("tv_submit"));
        // Zero is accepted as cod, while "abc" and "-5" are both rejected.
        phone.type("et_cod", "0");
        assertEquals("Order detail submitted", toastAfterTap("tv_submit"));
        for (String id : new String[]{"et_totalOrderReceived", "et_totalDelivered", "et_cod"}) {
            assertEquals("", ((EditText) phone.find(id)).getText().toString());
        }

        JsonArray details = server.state().getAsJsonArray("orderDetails");
        assertEquals(1, details.size());
        JsonObject first = details.get(0).getAsJsonObject();
        // The employee code is not typed anywhere; it comes from the logged-in account.
        assertEquals("EMP103", first.get("empcode").getAsString());
        assertEquals("14", first.get("totalOrderReceived").getAsString());
        assertEquals("12", first.get("totalDelivered").getAsString());
        assertEquals("0", first.get("cod").getAsString());
    }
}
