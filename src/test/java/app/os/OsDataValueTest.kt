/*
 * Checks that OsDataValue compares, hashes and prints by its three fields (osRelease, osCodeName,
 * isRooted).
 */
package app.os

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class OsDataValueTest {

    @Test
    fun osDataValuesAreEqualByFieldsAndPrintThem() {
        val value = OsDataValue("14", "UpsideDownCake", true)

        assertEquals(OsDataValue("14", "UpsideDownCake", true), value)
        assertEquals(OsDataValue("14", "UpsideDownCake", true).hashCode(), value.hashCode())
        // Changing only isRooted is enough to make two values unequal.
        assertNotEquals(OsDataValue("14", "UpsideDownCake", false), value)
        assertEquals("OsData{osRelease=14, osCodeName=UpsideDownCake, isRooted=true}", value.toString())
    }
}
