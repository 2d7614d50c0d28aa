/*
 * Tests the dashboard counts, an area's sample lists, the filter panel and a sample's detail.
 * Every test works through the screens that Principal shows after a login against the lab server.
 * The helpers reach into fragments by tag: page reads the ListView of one ViewPager page, and
 * detail reads the detail fragment's header. Some tests call fragment or web-service methods
 * directly, then settle, to reach cases that the views alone cannot reach.
 */
package es.braratra.besafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import es.braratra.besafer.domain.FilterBO;
import es.braratra.besafer.fragment.FilterFragment;
import es.braratra.besafer.fragment.MuestraDetalleFragment;
import es.braratra.besafer.fragment.MuestrasPageFragment;
import es.braratra.besafer.model.service.dto.MuestraFilterDTO;
import es.braratra.besafer.model.service.dto.TypeSamplesDTO;
import es.braratra.besafer.model.ws.MuestraWS;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5, 6 and 7: the dashboard, the samples of an area, the filter and a sample's detail. */
@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    @Before
    public void server() throws Exception {
        Host.useLabServer();
    }

    private static Object fragment(Host host, String tag) {
        // Gives null when no fragment with that tag is added; several tests use this to show a
        // screen did not open.
        return ((FragmentActivity) host.activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ListView page(Host host, int position) {
        // Takes the pager's child at that index as a page: 0 is the in-process list and 1 the
        // completed one.
        return (ListView) ((MuestrasPageFragment) fragment(host, "frag_muestras")).getVpGallery().getChildAt(position);
    }

    /** The detail's header field: the parameter rows reuse some of its ids. */
    private static String detail(Host host, int id) {
        // Host.view would give the last shown match, which here would be a parameter row.
        // findViewById on the fragment's view gives the first match, which is the header's.
        return ((TextView) ((Fragment) fragment(host, "frag_muestra_detalle")).getView().findViewById(id)).getText().toString();
    }

    private static Host foodSamples() {
        // Logs in as a client, so no client needs picking, then opens the food area's sample
        // lists.
        Host host = LoginTest.logIn("cliente", "cliente1");
        host.click("ll_alimentaria");
        return host;
    }

    @Test
    public void aClientSeesItsCountsAndTotals() {
        Host host = LoginTest.logIn("cliente", "cliente1");
        String[] ids = {"ali", "agro", "ma", "salud", "min", "total"};
        // Each pair is in-process and completed. The totals add up the areas: 23+2+1+0+0 gives 26
        // and 4+1+2+1+0 gives 8.
        String[] counts = {"23 4", "2 1", "1 2", "0 1", "0 0", "26 8"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], counts[i], host.text("tv_" + ids[i] + "_proc") + " " + host.text("tv_" + ids[i] + "_compl"));
        }
        // The mining area has no samples (0 0), so clicking it opens no sample list.
        host.click("ll_mineria");
        assertNull(fragment(host, "frag_muestras"));
    }

    @Test
    public void aGroupUserPicksOneOfItsClientsFirst() {
        Host host = LoginTest.logIn("grupo", "grupo1");
        host.click("ll_alimentaria");
        // A group user has no client yet, so the area click only toasts.
        assertEquals(host.activity.getString(R.string.deb_sele_clien), ShadowToast.getTextOfLatestToast());
        assertNull(fragment(host, "frag_muestras"));

        // Picks the second client. The dashboard then shows that client's counts, and its food
        // area lists its 2 in-process samples.
        host.item("et_clients", 1);
        assertEquals("2 1", host.text("tv_ali_proc") + " " + host.text("tv_ali_compl"));
        assertEquals("0 1", host.text("tv_min_proc") + " " + host.text("tv_min_compl"));
        host.click("ll_alimentaria");
        assertEquals(2, page(host, 0).getAdapter().getCount());
    }

    @Test
    public void anAreaListsBothStatesTwentyAtATimeAndTheTabsSwitchPages() {
        Host host = foodSamples();
        assertEquals("En proceso (23)", host.text("tv_process"));
        assertEquals("Completadas (4)", host.text("tv_complete"));
        ListView inProcess = page(host, 0);
        // 23 samples are in process but only 20 come in the first page.
        assertEquals(20, inProcess.getAdapter().getCount());
        assertEquals(4, page(host, 1).getAdapter().getCount());

        // Building the view of the last loaded row, index 19, makes the adapter ask for the next
        // page. After settling it holds all 23.
        inProcess.getAdapter().getView(19, null, inProcess);
        host.settle();
        assertEquals(23, inProcess.getAdapter().getCount());

        ViewPager pager = ((MuestrasPageFragment) fragment(host, "frag_muestras")).getVpGallery();
        host.click("ll_complete");
        // The two tabs move the pager between page 1 and page 0.
        assertEquals(1, pager.getCurrentItem());
        host.click("ll_process");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theFilterReloadsBothPagesShowsItselfAndCanBeCleared() {
        Host host = foodSamples();
        host.click("img_filter");
        host.click("ll_spinner");
        // Picks the second sample type in the type dialog and confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.click("et_date_from");
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 5 is June and the field shows 01/06/2024.
        from.updateDate(2024, 5, 1);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.type("et_sample", "pozo");
        host.click("btn_filter");

        // Applying the filter closes the panel and reloads both pages. The summary lists the from
        // date, the text in quotes and the type.
        assertNull(fragment(host, "frag_filter"));
        assertEquals("En proceso (3)", host.text("tv_process"));
        assertEquals("Completadas (0)", host.text("tv_complete"));
        assertEquals(3, page(host, 0).getAdapter().getCount());
        assertEquals("Desde 01/06/2024. \"pozo\". Agua de consumo.", host.text("tv_filter"));

        host.click("img_filter");
        // Reopening the panel shows the values that were applied, and the clear link empties all
        // three fields.
        assertEquals("Agua de consumo", host.text("tv_spinner"));
        assertEquals("pozo", host.text("et_sample"));
        assertEquals("01/06/2024", host.text("et_date_from"));
        host.click("tv_clear_filter");
        assertEquals("", host.text("et_sample") + host.text("et_date_from") + host.text("tv_spinner"));

        // The panel also opens, and clears, with no sample types.
        FilterFragment.createIntent((FragmentActivity) host.activity, null, null);
        host.settle();
        host.type("et_sample", "pozo");
        host.click("tv_clear_filter");
        assertEquals("", host.text("et_sample"));
    }

    @Test
    public void aRefusedFilteredListStillHidesTheProgressBar() {
        Host host = foodSamples();
        MuestrasPageFragment samples = (MuestrasPageFragment) fragment(host, "frag_muestras");
        samples.initProgressBar();
        samples.moreWaitService();
        HashMap<Integer, Object> options = new HashMap<>(Map.<Integer, Object>of(1, 1, 6, MuestraFilterDTO.class, 7, 0, 17, true));
        // The wait counter was raised just as a list call raises it. This call is refused, and the
        // refusal must still bring the counter back to 0 and hide the progress bar.
        new MuestraWS(MuestraWS.ACTION_GET_ALL_PROCESS_FILTER, host.activity, Collections.singletonList("id=0"), options, samples, null);
        host.settle();
        assertEquals(0, samples.getWaitService());
        assertEquals(View.INVISIBLE, samples.getView().findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void aFilterWithOnlyOneKindOfFieldNarrowsByThatField() {
        Host host = foodSamples();
        MuestrasPageFragment samples = (MuestrasPageFragment) fragment(host, "frag_muestras");
        TypeSamplesDTO water = new TypeSamplesDTO();
        water.setIdTipoMuestra("2");
        // Each pass sets exactly one field. The expected pairs are in-process and completed
        // counts, taken from the tab labels with every non-digit removed, so "En proceso (8)"
        // gives 8.
        String[] expected = {"8 1", "10 2", "11 3", "6 0"};
        for (int field = 0; field < 4; field++) {
            FilterBO filter = new FilterBO();
            filter.setType(field == 0 ? Collections.singletonList(water) : Collections.<TypeSamplesDTO>emptyList());
            filter.setMuestra(field == 1 ? "queso" : "");
            // The deprecated Date constructor counts years from 1900 and months from 0, so (124,
            // 6, 1) is 1 July 2024 and (124, 2, 31) is 31 March 2024.
            filter.setDesde(field == 2 ? new Date(124, 6, 1) : null);
            filter.setHasta(field == 3 ? new Date(124, 2, 31) : null);
            samples.actionFilter(filter);
            host.settle();
            assertEquals(expected[field], host.text("tv_process").replaceAll("\\D", "") + " "
                    + host.text("tv_complete").replaceAll("\\D", ""));
        }
        // A null filter goes back to the unfiltered list: a first page of 20 and an empty summary.
        samples.actionFilter(null);
        host.settle();
        assertEquals(20, page(host, 0).getAdapter().getCount());
        assertEquals("", host.text("tv_filter"));
    }

    @Test
    public void aSampleRowOpensItsDetail() {
        Host host = foodSamples();
        // Opens the detail of the first sample in the food area's list.
        host.item("lv", 0);
        assertEquals("Detalle de AL-24-1020", detail(host, R.id.tv_name));
        assertEquals("Planta de Tudela, Línea 1", detail(host, R.id.tv_lug_punt));
        // The header row, then three parameters; this sample has no message row.
        ListView parameters = host.view("lv");
        assertEquals(1 + 4, parameters.getAdapter().getCount());
        // A missing sample leaves the header as it was.
        ((MuestraDetalleFragment) fragment(host, "frag_muestra_detalle")).setFields(null);
        assertEquals("Detalle de AL-24-1020", detail(host, R.id.tv_name));
    }

    @Test
    public void principalWithNoStoredUserAsksForAClient() {
        Host host = Host.start();
        // Opens the dashboard without logging in, so no user or client is stored.
        host.open(new Intent(host.activity, Principal.class));
        host.click("ll_alimentaria");
        assertEquals(host.activity.getString(R.string.deb_sele_clien), ShadowToast.getTextOfLatestToast());
        host.menu("action_pos_muestra");
        assertEquals(host.activity.getString(R.string.no_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void principalStartedWithASampleIdOpensItsDetail() {
        Host host = LoginTest.logIn("cliente", "cliente1");
        // An idMuestra extra makes the dashboard open that sample's detail straight away.
        host.open(new Intent(host.activity, Principal.class).putExtra("idMuestra", "1024"));
        assertEquals("Detalle de AL-24-1024", detail(host, R.id.tv_name));
        assertEquals("Finalizada", detail(host, R.id.tv_estado));
    }
}
