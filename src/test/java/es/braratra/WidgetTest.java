/*
 * Tests the list, date and time pickers under Robolectric by clicking their text or image views,
 * taking the dialog that opens and pressing its buttons. Button and item handlers run through the
 * main looper, so the helpers open and press idle it after each click before any assertion. Every
 * picker in a test reports accepted changes to one shared counter. JUnit creates a new instance
 * for each test, so the counter starts at zero every time.
 */
package es.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;

import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.widget.customspinner.CustomSpinner;
import es.braratra.widget.customspinner.CustomSpinnerDate;
import es.braratra.widget.customspinner.CustomSpinnerTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: the list, date and time pickers. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Activity activity;
    /**
     * Incremented by the change listener of every picker built in the current test.
     */
    private int changes;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling afterwards lets the handlers run that the click posted, so the spinner's state
        // and its change listener are updated before the next check.
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * The checked array is all false and sized to the items, so nothing starts selected.
     * spinner(false) with no items leaves the list empty for initialWithObjects to fill.
     */
    private CustomSpinner spinner(boolean multi, String... items) {
        CustomSpinner s = new CustomSpinner(activity);
        s.setMultiopcion(multi);
        s.setItems(items);
        s.setCheckedItems(new boolean[items.length]);
        s.setOnChangeListener(() -> changes++);
        return s;
    }

    private AlertDialog open(android.view.View field) {
        field.performClick();
        idle();
        // Returns whichever AlertDialog appeared last, so it relies on the click above having
        // opened one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Each call builds new ClienteDTO objects with the same ids. Two calls therefore give equal
     * ids but distinct instances, which lets choiceByObject tell matching by id apart from
     * matching by identity.
     */
    private static List<Object> clientes() {
        List<Object> list = new ArrayList<>();
        for (String json : new String[]{"{\"id\":101,\"nombre\":\"Queseria\"}", "{\"id\":102,\"nombre\":\"Conservas\"}"}) {
            list.add(new Gson().fromJson(json, ClienteDTO.class));
        }
        return list;
    }

    @Test
    public void singleAndMultipleChoice() {
        CustomSpinner single = spinner(false, "Agua", "Suelo", "Mineral");
        AlertDialog dialog = open(single.getTextView());
        // Clicking an item only marks it. The positive button then commits index 1, writes "Suelo"
        // into the field and fires the change listener once.
        shadowOf(dialog).clickOnItem(1);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, single.getSelectedIndex());
        assertEquals("Suelo", single.getTextView().getText().toString());
        assertEquals(1, changes);
        // The spinner's own click opens the dialog too.
        single.performClickOnclick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        CustomSpinner multi = spinner(true, "Agua", "Suelo", "Mineral");
        final List<Integer> picked = new ArrayList<>();
        // The item listener is called for each tick with its position, so picking 0 and then 2
        // records [0, 2] in order.
        multi.setiOnItemSelected((position, checked) -> picked.add(position));
        dialog = open(multi.getTextView());
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Agua", "Mineral"), multi.getSelectedOpciones());
        assertEquals("Agua, Mineral", multi.getTextView().getText().toString());
        assertEquals(Arrays.asList(0, 2), picked);
    }

    @Test
    public void choiceRules() {
        // A new single choice replaces the old; the clear button empties it and shows the placeholder.
        CustomSpinner single = spinner(false, "Agua", "Suelo", "Mineral");
        single.setPlaceHolder("Tipo");
        AlertDialog dialog = open(single.getTextView());
        // The negative button of the single-choice dialog is the clear button, labelled with
        // R.string.borrar.
        assertEquals(activity.getString(R.string.borrar), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(2);
        // The selection changes as soon as an item is clicked, before any button is pressed, and a
        // second click replaces the first.
        assertEquals(Arrays.asList("Mineral"), single.getSelectedOpciones());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, single.getSelectedIndex());
        assertFalse(single.isSelected());
        assertEquals("Tipo", single.getTextView().getText().toString());
        // Clearing fires the change listener, so the counter reads 1 after the clear.
        assertEquals(1, changes);

        // Unticking in the multiple dialog drops the item; that dialog has no clear button.
        CustomSpinner multi = spinner(true, "Agua", "Suelo");
        dialog = open(multi.getTextView());
        // The multiple-choice dialog keeps its negative button hidden.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        shadowOf(dialog).clickOnItem(0);
        assertEquals(Arrays.asList("Suelo"), multi.getSelectedOpciones());
    }

    @Test
    public void choiceByObject() {
        List<Object> clientes = clientes();
        CustomSpinner single = spinner(false);
        // Matched by id, not by identity.
        single.initialWithObjects(clientes, "getId", "toString", clientes().get(1));
        assertTrue(single.getSelectedObject() == clientes.get(1));
        assertEquals("Conservas", single.getTextView().getText().toString());
        AlertDialog dialog = open(single.getTextView());
        // The adapter holds the list objects themselves, and each row shows the result of the
        // named "toString" method.
        assertEquals("Queseria", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog).clickOnItem(0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(single.getSelectedObject() == clientes.get(0));

        // Without a cancel button and no selection, the first item is taken; unknown ids are skipped.
        CustomSpinner first = spinner(false);
        first.setBtnCanc(false);
        first.initialWithObjects(clientes, "getId", "toString", (Object) null);
        assertTrue(first.getSelectedObject() == clientes.get(0));

        CustomSpinner multi = spinner(true);
        List<Object> selected = new ArrayList<>(clientes);
        selected.add(new Gson().fromJson("{\"id\":999}", ClienteDTO.class));
        // The selection holds both list objects plus id 999, which has no match. The result equals
        // the list in order, because the unmatched entry is skipped.
        multi.initialWithObjects(clientes, "getId", "toString", (Object) selected);
        assertEquals(clientes, multi.getSelectedsObject());
        assertEquals("Queseria, Conservas", multi.getTextView().getText().toString());

        // An empty list disables the field.
        CustomSpinner empty = spinner(false);
        empty.initialWithObjects(new ArrayList<>(), "getId", "toString", (Object) null);
        // With no objects to offer, the field is disabled rather than left open to an empty
        // dialog.
        assertFalse(empty.getTextView().isEnabled());
    }

    @Test
    public void datePicker() {
        CustomSpinnerDate date = new CustomSpinnerDate(activity);
        date.setOnChangeListener(() -> changes++);
        Calendar initial = Calendar.getInstance();
        initial.set(2024, Calendar.JULY, 14);
        date.setInitialDate(initial.getTime());
        // The field shows the date as day/month/year with two-digit day and month.
        assertEquals("14/07/2024", date.getTextView().getText().toString());

        date.getTextView().performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2024, picker.getYear());
        assertEquals(Calendar.JULY, picker.getMonth());
        assertEquals(14, picker.getDayOfMonth());
        dialog.updateDate(2025, Calendar.MARCH, 5);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("05/03/2025", date.getTextView().getText().toString());
        // getSelectedDateMes returns 3 for Calendar.MARCH, which has the value 2, so the month is
        // given as a number from 1 to 12.
        assertEquals(Integer.valueOf(3), date.getSelectedDateMes());
        assertEquals(Integer.valueOf(2025), date.getSelectedDateAnio());
        assertEquals(1, changes);

        // Reopening starts on the chosen date; cancelling keeps it.
        date.getImageView().performClick();
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2025, dialog.getDatePicker().getYear());
        dialog.updateDate(2000, 0, 1);
        dialog.cancel();
        idle();
        // Cancelling after turning the picker to 2000 leaves the committed year at 2025.
        assertEquals(Integer.valueOf(2025), date.getSelectedDateAnio());

        // Without a date the field is empty and the dialog opens on today.
        date.setInitialDate(null);
        assertFalse(date.isSelected());
        assertEquals("", date.getTextView().getText().toString());
        date.getTextView().performClick();
        // The date picker opens on the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR),
                ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    @Test
    public void timePicker() {
        CustomSpinnerTime time = new CustomSpinnerTime(activity);
        time.setOnChangeListener(() -> changes++);
        Calendar initial = Calendar.getInstance();
        initial.set(2024, Calendar.JULY, 14, 10, 30);
        time.setInitialDate(initial.getTime());
        assertEquals("10:30", time.getTextView().getText().toString());

        AlertDialog dialog = open(time.getTextView());
        // The time dialog uses a custom layout, with the picker under R.id.dpResult and a preview
        // text under R.id.tv_date.
        TimePicker picker = dialog.findViewById(R.id.dpResult);
        assertEquals(10, (int) picker.getCurrentHour());
        assertEquals(30, (int) picker.getCurrentMinute());
        // (Robolectric's clock-mode picker drops a programmatic hour change when focus is cleared,
        // so only the minute is moved here.)
        picker.setCurrentMinute(5);
        // The preview is updated as soon as the minute changes and ends with a trailing space,
        // unlike the field text.
        assertEquals("10:05 ", ((TextView) dialog.findViewById(R.id.tv_date)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("10:05", time.getTextView().getText().toString());
        assertEquals(Integer.valueOf(10), time.getSelectedDateHora());
        assertEquals(Integer.valueOf(5), time.getSelectedDateMinuto());
        assertEquals(1, changes);

        // Reopening shows the chosen time; a fresh initial time accepted as is stays.
        dialog = open(time.getImageView());
        // The reopened dialog starts from the committed minute, 5.
        assertEquals(5, (int) ((TimePicker) dialog.findViewById(R.id.dpResult)).getCurrentMinute());
        ((TimePicker) dialog.findViewById(R.id.dpResult)).setCurrentMinute(45);
        dialog.dismiss();
        // A time turned but not accepted is dropped.
        assertEquals(Integer.valueOf(5), time.getSelectedDateMinuto());
        initial.set(Calendar.HOUR_OF_DAY, 8);
        // With false, the time is loaded into the picker, but the field stays empty until the
        // dialog is accepted.
        time.setInitialDate(initial.getTime(), false);
        assertEquals("", time.getTextView().getText().toString());
        press(open(time.getTextView()), DialogInterface.BUTTON_POSITIVE);
        // Accepting without touching the picker commits the initial time: 08 hours, 30 minutes.
        assertEquals("08:30", time.getTextView().getText().toString());
        assertEquals(Integer.valueOf(8), time.getSelectedDateHora());

        // Without a time the field is empty.
        time.setInitialDate(null);
        // A null time clears both the selected state and the field text.
        assertFalse(time.isSelected());
        assertEquals("", time.getTextView().getText().toString());
    }

    @Test
    public void pickersBuiltFromAMap() {
        // Built from a map, a picker enables and disables the caller's own field.
        TextView field = new TextView(activity);
        CustomSpinnerDate date = new CustomSpinnerDate(activity, new HashMap<>());
        // The same TextView is passed for both views. setEnableControl then enables or disables
        // that caller-supplied field.
        date.setView(field, field);
        date.setEnableControl(false);
        assertFalse(field.isEnabled());
        CustomSpinnerTime time = new CustomSpinnerTime(activity, new HashMap<>());
        time.setView(field, field);
        time.setEnableControl(true);
        assertTrue(field.isEnabled());
    }
}
