/*
 * Counts the days from 1600-01-01 to the given Gregorian date and moves that count to the Jalali
 * epoch. It then removes whole 33-year cycles, 4-year blocks, single years and months in turn, and
 * YearMonthDate carries the date in and out.
 */
package com.sellavan.weather;

/**
 * Converts Gregorian dates to the Jalali (Shamsi) calendar. Months are 1-based on both sides.
 * The arithmetic counts days from 1600-03-20 (Gregorian), which is 979-01-01 (Jalali), and
 * follows the Jalali leap years through their 33-year cycles.
 */
public class JalaliCalendar {

    public static class YearMonthDate {
        private final int year;
        private final int month;
        private final int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDate() {
            return date;
        }
    }

    private static final int[] gregorianDaysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    private static final int[] jalaliDaysInMonth = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.getYear() - 1600;
        int gm = gregorian.getMonth() - 1;
        int gregorianDay = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400
                + gregorianDaysBeforeMonth[gm] + gregorian.getDate() - 1;
        int year = gregorian.getYear();
        if (gm > 1 && (year % 4 == 0 && year % 100 != 0 || year % 400 == 0))
            gregorianDay++;

        // Day 79 of 1600 is 1600-03-20. For 2024-03-20 (day 154942 after the leap-day step) this
        // leaves 154863, which is 12 cycles of 12053 plus exactly 7 blocks of 1461, so the result
        // is 1403-01-01.
        int jalaliDay = gregorianDay - 79;
        int cycles = jalaliDay / 12053;
        jalaliDay %= 12053;
        int jy = 979 + 33 * cycles + 4 * (jalaliDay / 1461);
        jalaliDay %= 1461;
        // The first year of a block has 366 days, so one day is taken off before the rest is split
        // into 365-day years; day 366 becomes year +1, day 0.
        if (jalaliDay >= 366) {
            jy += (jalaliDay - 1) / 365;
            jalaliDay = (jalaliDay - 1) % 365;
        }
        int month = 0;
        // Stopping at month 11 lets Esfand hold a 30th day in a leap year, although the table
        // gives it 29.
        while (month < 11 && jalaliDay >= jalaliDaysInMonth[month]) {
            jalaliDay -= jalaliDaysInMonth[month];
            month++;
        }
        return new YearMonthDate(jy, month + 1, jalaliDay + 1);
    }
}
