/*
 * Stores clients in a real SQLite file through ClienteDAO and GenericBO. Also runs
 * XmlParserWeather through a shadow that replaces android.util.Xml.parse with the JDK SAX parser.
 * Each test expects to start with an empty store: clientStore counts exactly two rows after two
 * inserts. The preference checks show that the table flag and the database name are kept through
 * UtilPreferences.
 */
package es.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import es.braratra.besafer.domain.dao.ClienteDAO;
import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.bo.GenericBO;
import es.braratra.bo.properties.Properties;
import es.braratra.util.preferences.UtilPreferences;
import es.braratra.util.tiempo.domain.Weather;
import es.braratra.util.tiempo.parser.XmlParserWeather;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Jobs 10 and 13: the client store and the weather forecast parser. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * The Robolectric application context supplies the database directory and the shared
     * preferences used below.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Built through Gson because ClienteDTO has no setters. For example, cliente(101, "Queseria")
     * parses {"id":101,"nombre":"Queseria"}.
     */
    private static ClienteDTO cliente(int id, String nombre) {
        return new Gson().fromJson("{\"id\":" + id + ",\"nombre\":\"" + nombre + "\"}", ClienteDTO.class);
    }

    @Test
    public void clientStore() throws Exception {
        // A new id gives a status whose isCreated is true.
        assertTrue(ClienteDAO.set(ctx, cliente(101, "Queseria")).isCreated());
        assertTrue(ClienteDAO.set(ctx, cliente(102, "Conservas")).isCreated());
        List<ClienteDTO> all = ClienteDAO.getAll(ctx);
        assertEquals(2, all.size());
        // ClienteDTO.toString returns nombre, so this compares the stored name.
        assertEquals("Queseria", ClienteDAO.getLineasForEq(ctx, "id", 101).get(0).toString());
        assertEquals(Integer.valueOf(102), ClienteDAO.getForEq(ctx, Map.<String, Object>of("nombre", "Conservas")).get(0).getId());
        // remove returns the number of rows deleted: one for a stored client.
        assertEquals(1, ClienteDAO.remove(ctx, all.get(0)));
        assertEquals(1, ClienteDAO.getAll(ctx).size());
        // clearTable empties the table. The following check then relies on getAll still working on
        // the empty table.
        ClienteDAO.clearTable(ctx);
        assertTrue(ClienteDAO.getAll(ctx).isEmpty());
        ClienteDAO.set(ctx, cliente(103, "Bodegas"));
        // removeAll reports true after deleting the single row added above.
        assertTrue(ClienteDAO.removeAll(ctx));
        assertTrue(ClienteDAO.getAll(ctx).isEmpty());
    }

    @Test
    public void storeRules() throws Exception {
        ClienteDAO.set(ctx, cliente(101, "Queseria"));
        ClienteDAO.set(ctx, cliente(102, "Conservas"));
        // The same id updates its row.
        Dao.CreateOrUpdateStatus status = ClienteDAO.set(ctx, cliente(101, "Queseria Nueva"));
        assertTrue(status.isUpdated());
        assertEquals(2, ClienteDAO.getAll(ctx).size());
        // Querying by the new name finds the row, and the next line shows the old name is gone.
        assertEquals("Queseria Nueva", ClienteDAO.getLineasForEq(ctx, "nombre", "Queseria Nueva").get(0).toString());
        assertTrue(ClienteDAO.getLineasForEq(ctx, "nombre", "Queseria").isEmpty());
        // Several conditions are all required.
        assertEquals(1, ClienteDAO.getForEq(ctx, Map.<String, Object>of("id", 102, "nombre", "Conservas")).size());
        assertTrue(ClienteDAO.getForEq(ctx, Map.<String, Object>of("id", 101, "nombre", "Conservas")).isEmpty());
        // Rows can be ordered by several columns.
        assertEquals("Conservas", new GenericBO<ClienteDTO, Integer>(ctx, ClienteDTO.class)
                .queryOrderByLimit(Arrays.asList("nombre", "id"), 1L).get(0).toString());
        // A row that is not there removes nothing; a column the table lacks fails.
        assertEquals(0, ClienteDAO.remove(ctx, cliente(999, "x")));
        try {
            // "apellido" is not a column of ClienteDTO, so the query throws a RuntimeException.
            ClienteDAO.getLineasForEq(ctx, "apellido", "x");
            fail();
        } catch (RuntimeException expected) {
        }
        // The created-table flag is kept per class in the preferences.
        assertEquals(Boolean.TRUE, UtilPreferences.getPreferences(ctx, ClienteDTO.class.toString(), Boolean.class));
    }

    @Test
    public void namedDatabaseIsRemembered() {
        // The four-argument-plus-class constructor takes a database name. Writing once stores that
        // name in the preferences.
        GenericBO<ClienteDTO, Integer> bo = new GenericBO<>(ctx, ClienteDTO.class, "clientes.db", null, null);
        bo.createOrUpdate(cliente(7, "Grupo"));
        assertEquals("clientes.db", UtilPreferences.getPreferences(ctx, Properties.KEY_DATABASE_NAME, String.class));
        // The named file is created in the app's databases directory.
        assertTrue(ctx.getDatabasePath("clientes.db").exists());
        // A later store built without a name opens the same file.
        assertEquals("Grupo", ClienteDAO.getAll(ctx).get(0).toString());
    }

    /**
     * Three %d slots: the day digit, then the last digit of the maximum, then the last digit of
     * the minimum. format(DIA, 1, 5, 2) gives fecha 2024-05-01, maxima 25 and minima 12.
     */
    private static final String DIA = "<dia fecha=\"2024-05-0%d\">"
            + "<prob_precipitacion>10</prob_precipitacion><prob_precipitacion>20</prob_precipitacion>"
            + "<prob_precipitacion>30</prob_precipitacion>"
            + "<estado_cielo descripcion=\"Despejado\">11</estado_cielo>"
            + "<estado_cielo descripcion=\"Nuboso\">14</estado_cielo>"
            + "<viento><direccion>N</direccion></viento>"
            + "<temperatura><maxima>2%d</maxima><minima>1%d</minima></temperatura></dia>";

    /**
     * Robolectric has no native Expat behind android.util.Xml.parse; the JDK's namespace-aware
     * SAX parser takes its place, as Android's does.
     */
    @Implements(android.util.Xml.class)
    public static class ShadowXml {
        @Implementation
        protected static void parse(String xml, ContentHandler handler) throws SAXException {
            try {
                // Any ParserConfigurationException or IOException is wrapped below, so the shadow
                // keeps parse's SAXException-only signature.
                SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                // The whole string is read in one call. Handler callbacks fire before parse
                // returns.
                reader.parse(new InputSource(new StringReader(xml)));
            } catch (ParserConfigurationException | IOException e) {
                throw new SAXException(e);
            }
        }
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void weatherForecast() {
        // Two days: the first with max 25 and min 12, the second with max 27 and min 13.
        String xml = "<root><prediccion>" + String.format(DIA, 1, 5, 2) + String.format(DIA, 2, 7, 3)
                + "</prediccion></root>";
        List<Weather> dias = new XmlParserWeather(xml).parse();
        assertEquals(2, dias.size());
        Weather w = dias.get(0);
        assertEquals("2024-05-01", w.getFecha());
        assertEquals("10", w.getProbPrec0024());
        assertEquals("20", w.getProbPrec0012());
        assertEquals("30", w.getProbPrec1224());
        // Only three precipitation values are given, so the fourth slot, 0006, stays null.
        assertNull(w.getProbPrec0006());
        assertEquals("Despejado", w.getEstadoCielo0024());
        assertEquals("Nuboso", w.getEstadoCielo0012());
        assertEquals("11", w.getCielo0024());
        assertEquals("14", w.getCielo0012());
        // "2" from the template plus the digit 5 gives "25".
        assertEquals("25", w.getTempMax0012());
        assertEquals("12", w.getTempMin0012());
        assertEquals("2024-05-02", dias.get(1).getFecha());
        assertEquals("27", dias.get(1).getTempMax0012());
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void weatherRules() {
        // The 99 outside prediccion/dia is ignored: slot 0024 below gets "1", not "99".
        StringBuilder xml = new StringBuilder("<root><prob_precipitacion>99</prob_precipitacion><prediccion><dia>");
        // Eight precipitation values for seven slots, so the last value, 8, is lost.
        for (int i = 1; i <= 8; i++) {
            xml.append("<prob_precipitacion>").append(i).append("</prob_precipitacion>");
        }
        // The third maxima, 26, has no slot, because only two temperature slots exist.
        xml.append("<estado_cielo>12</estado_cielo><estado_cielo descripcion=\"Cubierto\"></estado_cielo>")
                .append("<temperatura><maxima>30</maxima><maxima>28</maxima><maxima>26</maxima></temperatura>")
                .append("</dia></prediccion></root>");
        XmlParserWeather parser = new XmlParserWeather(xml.toString());
        Weather w = parser.parse().get(0);
        // Slots fill in order 0024, 0012, 1224, 0006, 0612, 1218, 1824; an eighth value is dropped.
        assertEquals("1", w.getProbPrec0024());
        assertEquals("4", w.getProbPrec0006());
        assertEquals("7", w.getProbPrec1824());
        // This dia has no fecha attribute, so the date stays null.
        assertNull(w.getFecha());
        // A sky without descripcion leaves its slot free; its text and an empty text take slots.
        assertEquals("Cubierto", w.getEstadoCielo0024());
        assertNull(w.getEstadoCielo0012());
        assertEquals("12", w.getCielo0024());
        assertEquals("", w.getCielo0012());
        // Two temperature slots only.
        assertEquals("30", w.getTempMax0012());
        assertEquals("28", w.getTempMax1224());
        // A second parse starts a new list.
        assertEquals(1, parser.parse().size());
        // An empty prediccion gives an empty list, not null.
        assertTrue(new XmlParserWeather("<root><prediccion/></root>").parse().isEmpty());
        try {
            // The document never closes, so the parse fails with a RuntimeException.
            new XmlParserWeather("<root><prediccion>").parse();
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
