/*
 * Counts down a task's time and, on each tick, writes the share of millisTotal already elapsed to
 * a percentage label and a progress bar, and the remaining time as mm:ss to another label. When
 * the count ends it shows "00:00" and makes the given card visible. The constructor hands
 * millisInFuture and the interval to CountDownTimer, which calls onTick and onFinish once start()
 * is called. The countdown runs for millisInFuture, but the percentage is measured against
 * millisTotal.
 */
package thp.minharotinalite.utils;

import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public class Timer extends CountDownTimer{

    private final int PROGRESS = 100;

    /**
     * Holds the last remaining time seen by onTick, and stays 0 until the first tick.
     */
    public long timeInFuture;

    private long millisInFuture;

    public ProgressBar progressBar;

    public TextView txtPorcentagem;

    private CardView mCardViewTerminei;

    private TextView txtTempoRestante;

    /**
     * This is the divisor of the percentage, so a value of 0 makes the long division in onTick
     * throw.
     */
    private long millisTotal = 0;

    public Timer(ProgressBar pBar, TextView txtPorcentagem,TextView textView,
                 CardView cardViewTerminei, long millisInFuture, long countDowninterval, long millisTotal) {
        super(millisInFuture, countDowninterval);
        this.millisTotal = millisTotal;
        progressBar = pBar;
        mCardViewTerminei = cardViewTerminei;
        txtTempoRestante = textView;
        this.txtPorcentagem =  txtPorcentagem;
        this.millisInFuture = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        timeInFuture = millisUntilFinished;

        float step = 1.0F/timeInFuture;

        // millisInFuture minus this difference is the remaining time again, so the percentage
        // reduces to 100 minus remaining*100/millisTotal with integer division, plus a negligible
        // step: 45000 ms left of 60000 gives 100 - 75 = 25.
        float differenceOfTime =  this.millisInFuture - timeInFuture;

        // Percentage of the total time already elapsed
        int currentTime = (int) (PROGRESS - (int) ((this.millisInFuture - differenceOfTime + step) * PROGRESS) / millisTotal);

        txtPorcentagem.setText(currentTime + " %");

        progressBar.setProgress(currentTime);

        txtTempoRestante.setText(getCorrectTimer(true, millisUntilFinished) + ":" + getCorrectTimer(false, millisUntilFinished));
    }

    @Override
    public void onFinish() {
        txtTempoRestante.setText("00:00");

        mCardViewTerminei.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the remaining time as a UTC instant since the epoch, takes its minute or second field,
     * and returns it padded to two digits.
     */
    private String getCorrectTimer(Boolean isMinute, long millisUntilFinished){
        int constCalendar;

        if(isMinute){
            constCalendar = Calendar.MINUTE;
        }else{
            constCalendar = Calendar.SECOND;
        }

        // UTC so the remaining duration is not shifted by the device's time zone offset
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Hours count in the minutes, so times of an hour or more do not wrap. For example,
        // 3900000 ms shows as 65:00.
        calendar.setTimeInMillis(millisUntilFinished);
        int valor = calendar.get(constCalendar) + (isMinute ? calendar.get(Calendar.HOUR_OF_DAY) * 60 : 0);

        // Single digits get a leading zero, so 5 shows as "05".
        return valor < 10 ? ("0" + valor) : ("" + valor);
    }
}
