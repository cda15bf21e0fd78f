/*
 * Checks pure rules of the pattern classes under Robolectric: day keys of the time types, unit
 * conversion and formatting in UnitUtil, parsing of DeviceVersion strings, and the name-to-code
 * tables of Producter. UnitUtil keeps its unit choice in static state, so it is reset after every
 * test.
 */
package ixdevia.desaypatterns.patterns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PatternRulesTest {

    /**
     * Local date at the top of the hour, with the month 1-based as written.
     */
    private static Date at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c.getTime();
    }

    @After
    public void metricAgain() {
        // Both flags back to metric (1 reads as metric, as unitConversions shows) so a changed
        // unit does not leak into the next test.
        UnitUtil.setUnit(1, 1);
    }

    @Test
    public void dayKeyCountsCalendarDaysAcrossYearEnds() {
        // 31 Dec 2020 ends a leap year, and the key of 1 Jan 2021 must still be exactly one more,
        // so keys count calendar days rather than day of year.
        long dec31Leap = DataTime.getDayFromDate(at(2020, 12, 31, 12));
        assertEquals(dec31Leap + 1, DataTime.getDayFromDate(at(2021, 1, 1, 0)));
        assertEquals(dec31Leap - 1, DataTime.getDayFromDate(at(2020, 12, 30, 23)));
        assertEquals(DataTime.getDayFromDate(at(2019, 12, 31, 9)) + 1, DataTime.getDayFromDate(at(2020, 1, 1, 9)));
        // PaiTime and BodyDataTime give the same key as DataTime for any hour of the day, 00:00
        // and 23:00 here.
        assertEquals(dec31Leap, PaiTime.getDayFromDate(at(2020, 12, 31, 0)));
        assertEquals(dec31Leap, BodyDataTime.getDayFromDate(at(2020, 12, 31, 23)));

        // Round trip: the date rebuilt from a key falls on the same year and day of year, checked
        // across the year end and on 1 March after a non-leap February.
        for (Date d : new Date[]{at(2020, 12, 30, 12), at(2020, 12, 31, 12), at(2021, 1, 1, 12), at(2021, 3, 1, 12)}) {
            Calendar back = Calendar.getInstance();
            back.setTime(DataTime.getDateFromDay(DataTime.getDayFromDate(d)));
            Calendar want = Calendar.getInstance();
            want.setTime(d);
            assertEquals(want.get(Calendar.YEAR), back.get(Calendar.YEAR));
            assertEquals(want.get(Calendar.DAY_OF_YEAR), back.get(Calendar.DAY_OF_YEAR));
        }
        // Sleep from 20:00 counts toward the next day.
        assertEquals(dec31Leap, SleepChipsTime.getDayFromDate(at(2020, 12, 30, 20)));
        // Worked pair: 20:00 on 30 Dec takes the 31 Dec key, while 19:00 on the same day keeps the
        // 30 Dec key.
        assertEquals(dec31Leap - 1, SleepChipsTime.getDayFromDate(at(2020, 12, 30, 19)));
    }

    @Test
    public void unitConversions() {
        // The first argument sets length, the second weight: here metric length with non-metric
        // weight.
        UnitUtil.setUnit(1, 0);
        assertTrue(UnitUtil.unit_length_Metric);
        assertFalse(UnitUtil.unit_weight_Metric);
        // 70 kg shows as 154 lb (factor 2.2), and 1500 m as 1.50 km while length is metric.
        assertEquals(154f, UnitUtil.getKilogram(70f), 0f);
        assertEquals("1.50", UnitUtil.formatmiAndMDistanceToString(1500f));
        UnitUtil.setUnit(0, 1);
        assertEquals(70f, UnitUtil.getKilogram(70f), 0f);
        // With non-metric length the same 1500 m becomes 0.93 mi, that is 1.5 km times about 0.62.
        assertEquals("0.93", UnitUtil.formatmiAndMDistanceToString(1500f));

        // Integer conversions truncate: 170 cm is 66.9 in and gives 66, and 66 in is 167.6 cm and
        // gives 167.
        assertEquals(66, UnitUtil.cmToInch(170));
        assertEquals(167, UnitUtil.inchToCm(66));
        // 154 lb comes back as 69 kg, not the 70 that gave 154 above, so a round trip can lose a
        // unit.
        assertEquals(69, UnitUtil.poundToKg(154));
        assertEquals(22, UnitUtil.kgToPound(10));
        assertEquals(22.0f, UnitUtil.kgToPound(10f), 0.001f);
        // Distances come back as strings with two decimals: 10 km is 6.21 mi and 10 mi is 16.10
        // km.
        assertEquals("6.21", UnitUtil.KmToMi(10));
        assertEquals("16.10", UnitUtil.MiToKm(10));
        assertEquals(2.2f, UnitUtil.kgToLBForFatScale(1f), 0.001f);
        // Zero kilograms stays zero.
        assertEquals(0f, UnitUtil.kgToLBForFatScale(0f), 0f);
    }

    @Test
    public void deviceVersionParsing() {
        // The string splits on dots into view version, numeric update code and product code, and
        // the three rejoin to the same text.
        DeviceVersion v = DeviceVersion.getDeviceVersionFromString("2.15.A1");
        assertEquals("2", v.getViewVersions());
        assertEquals(15, v.getUpdateCode());
        assertEquals("A1", v.getProductCode());
        assertEquals("2.15.A1", DeviceVersion.getVersionStringFromDeviceVersion(v));
        // Parts after the third are ignored.
        assertEquals(3, DeviceVersion.getDeviceVersionFromString("1.3.B2.9").getUpdateCode());

        // A null string still yields an object, which prints as 0.0.1, while a null object prints
        // as 1.0.0; a string without dots gives update code 0.
        DeviceVersion none = DeviceVersion.getDeviceVersionFromString(null);
        assertEquals("0.0.1", DeviceVersion.getVersionStringFromDeviceVersion(none));
        assertEquals(0, DeviceVersion.getDeviceVersionFromString("HW02").getUpdateCode());
        assertEquals("1.0.0", DeviceVersion.getVersionStringFromDeviceVersion(null));
        try {
            // A non-numeric middle part is not caught, so the NumberFormatException reaches the
            // caller.
            DeviceVersion.getDeviceVersionFromString("1.x.A1");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void producterMapsBandNamesToCodesAndBack() {
        // Thirteen band names, each of which must map to a three-character code and back to the
        // same name.
        String[] bands = {Producter.HW01, Producter.HW01mini, Producter.HW02, Producter.HW01_PLUS, Producter.HW01PLUS,
                Producter.HW02_PLUS, Producter.__HW02, Producter.HX03, Producter.HX03W, Producter.HX03F,
                Producter.HX06, Producter._HX03, Producter._HX03W};
        for (String name : bands) {
            String code = Producter.deviceTypeToManufacturer(name);
            assertEquals(3, code.length());
            assertEquals(name, Producter.manufacturerToDeviceType(Integer.parseInt(code)));
        }
        // Codes keep leading zeros as text: HW02 gives 053, which Integer.parseInt above reads as
        // 53.
        assertEquals("053", Producter.deviceTypeToManufacturer("HW02"));
        // A scale name gives its code as the plain number, with no three-character check here.
        assertEquals(String.valueOf(Producter.HS13_MANUF_CODE), Producter.deviceTypeToManufacturer(Producter.HS13));
        // Unknown and null names give an empty string, not null.
        assertEquals("", Producter.deviceTypeToManufacturer("HW99"));
        assertEquals("", Producter.deviceTypeToManufacturer(null));
        // The reverse lookup does not cover this scale code and returns null.
        assertNull(Producter.manufacturerToDeviceType(Producter.HS11_MANUF_CODE));

        assertEquals(Producter.LENOVO_SCALE_MODEL_XINYU, Producter.getScaleModel(Producter.HS11));
        assertEquals(Producter.LENOVO_SCALE_MODEL_LEFU, Producter.getScaleModel(Producter.HS17));
        // Non-scale names give -1, and HW01mini has base model 0.
        assertEquals(-1, Producter.getScaleModel(Producter.HW02));
        assertTrue(Producter.isLenovoScale(Producter.HS13));
        assertFalse(Producter.isLenovoScale(Producter.HX03));
        assertTrue(Producter.isPaiDevice(Producter.HW02PLUS));
        assertFalse(Producter.isPaiDevice(Producter.HW02));
        assertEquals(Producter.DEVICE_BASE_MODEL_HW, Producter.getDeviceBaseModel(Producter.HW02));
        assertEquals(Producter.DEVICE_BASE_MODEL_522, Producter.getDeviceBaseModel(Producter.HX06));
        assertEquals(0, Producter.getDeviceBaseModel(Producter.HW01mini));
    }
}
