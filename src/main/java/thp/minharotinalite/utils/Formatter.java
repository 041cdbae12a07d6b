/*
 * Builds a 24-hour time picker and formats an hour and minute as zero-padded HH:mm text. Both pass
 * through getCalendar, which writes the values into today's Calendar and reads them back.
 */
package thp.minharotinalite.utils;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class Formatter {

    public TimePickerDialog getTimePickerDialog(TimePickerDialog.OnTimeSetListener resultado,
                                                int hour, int minute) {

        Calendar calendar = getCalendar(hour, minute);

        // The final true selects 24-hour mode.
        return TimePickerDialog.newInstance(resultado,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
    }

    /**
     * The lenient Calendar rolls overflow over, so hour 25 and minute 70 read back as hour 2 and
     * minute 10, giving "02:10".
     */
    public String horario(int hour, int minute) {

        Calendar calendar = getCalendar(hour, minute);
        int hora = calendar.get(Calendar.HOUR_OF_DAY);
        int minuto = calendar.get(Calendar.MINUTE);

        return formatarHora(hora).concat(":").concat(formatarMinuto(minuto));
    }

    /**
     * Only 0 to 9 gain a leading zero: 7 gives "07", 14 gives "14", and -3 stays "-3".
     */
    public String formatarHora(int hour) {
        return (hour <= 9 && hour >= 0) ? String.valueOf("0").concat(String.valueOf(hour)) : String.valueOf(hour);
    }

    public String formatarMinuto(int minute) {
        return (minute <= 9 && minute >= 0) ? String.valueOf("0").concat(String.valueOf(minute)) : String.valueOf(minute);
    }

    private Calendar getCalendar(int hour, int minute) {

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar;
    }
}
