/*
 * Finds drawable ids by resource name for a day code 0 to 8 and returns 0 for any other code. info
 * picks an info_ image for each code. play picks a play_ image for codes 0 to 6 and uses the same
 * info_viagem and info_imprevisto images as info for 7 and 8.
 */
package thp.minharotinalite.utils;

import android.content.Context;

public class Icons {

    /**
     * Each name is resolved at runtime with Resources.getIdentifier in the app's own package; for
     * example, info(2, context) looks up "info_terca". getIdentifier returns 0 when no such
     * drawable exists, the same value as for an unknown code, so callers need check only for 0.
     */
    public static int info(int day, Context context) {
        // 0 is never a valid resource id, which makes it the not-found result.
        int drawable = 0;
        switch (day) {
            case 0:
                // Names held in strings are not checked at build time, so a renamed or removed
                // drawable yields 0 here instead of a compile error.
                drawable = context.getResources().getIdentifier(
                        "info_domingo", "drawable",
                        context.getPackageName());
                break;
            case 1:
                drawable = context.getResources().getIdentifier(
                        "info_segunda", "drawable",
                        context.getPackageName());
                break;
            case 2:
                drawable = context.getResources().getIdentifier(
                        "info_terca", "drawable",
                        context.getPackageName());
                break;
            case 3:
                drawable = context.getResources().getIdentifier(
                        "info_quarta", "drawable",
                        context.getPackageName());
                break;
            case 4:
                drawable = context.getResources().getIdentifier(
                        "info_quinta", "drawable",
                        context.getPackageName());
                break;
            case 5:
                drawable = context.getResources().getIdentifier(
                        "info_sexta", "drawable",
                        context.getPackageName());
                break;
            case 6:
                drawable = context.getResources().getIdentifier(
                        "info_sabado", "drawable",
                        context.getPackageName());
                break;
            case 7:
                drawable = context.getResources().getIdentifier(
                        "info_viagem", "drawable",
                        context.getPackageName());
                break;
            case 8:
                drawable = context.getResources().getIdentifier(
                        "info_imprevisto", "drawable",
                        context.getPackageName());
                break;
        }
        return drawable;
    }

    /**
     * Uses the same runtime lookup as info, with play_ names for codes 0 to 6; for example,
     * play(0, context) looks up "play_domingo".
     */
    public static int play(int day, Context context) {
        int drawable = 0;
        switch (day) {
            case 0:
                drawable = context.getResources().getIdentifier(
                        "play_domingo", "drawable",
                        context.getPackageName());
                break;
            case 1:
                drawable = context.getResources().getIdentifier(
                        "play_segunda", "drawable",
                        context.getPackageName());
                break;
            case 2:
                drawable = context.getResources().getIdentifier(
                        "play_terca", "drawable",
                        context.getPackageName());
                break;
            case 3:
                drawable = context.getResources().getIdentifier(
                        "play_quarta", "drawable",
                        context.getPackageName());
                break;
            case 4:
                drawable = context.getResources().getIdentifier(
                        "play_quinta", "drawable",
                        context.getPackageName());
                break;
            case 5:
                drawable = context.getResources().getIdentifier(
                        "play_sexta", "drawable",
                        context.getPackageName());
                break;
            case 6:
                drawable = context.getResources().getIdentifier(
                        "play_sabado", "drawable",
                        context.getPackageName());
                break;
            // Codes 7 and 8 look up the info_ names, so play(7) and info(7) return the same id, as
            // do play(8) and info(8).
            case 7:
                drawable = context.getResources().getIdentifier(
                        "info_viagem", "drawable",
                        context.getPackageName());
                break;
            case 8:
                drawable = context.getResources().getIdentifier(
                        "info_imprevisto", "drawable",
                        context.getPackageName());
                break;
        }
        return drawable;
    }
}
