/*
 * Holds the search criteria for samples: a list of types, a free-text value and a date range. Each
 * field starts null, and the setters store the given reference as is.
 */
package es.braratra.besafer.domain;

import es.braratra.besafer.model.service.dto.TypeSamplesDTO;
import es.braratra.bo.BaseBO;

import java.util.Date;
import java.util.List;

/**
 * Filtro de muestras: tipos, texto libre y rango de fechas.
 */
public class FilterBO extends BaseBO {

    /**
     * A null list and an empty list stay distinct here, and nothing in this class merges the two.
     */
    private List<TypeSamplesDTO> type;
    private String muestra;
    /**
     * Nothing here requires desde to be before hasta. Either bound may be left null.
     */
    private Date desde;
    private Date hasta;

    public List<TypeSamplesDTO> getType() {
        return type;
    }

    public void setType(List<TypeSamplesDTO> type) {
        this.type = type;
    }

    public String getMuestra() {
        return muestra;
    }

    public void setMuestra(String muestra) {
        this.muestra = muestra;
    }

    public Date getDesde() {
        return desde;
    }

    public void setDesde(Date desde) {
        this.desde = desde;
    }

    public Date getHasta() {
        return hasta;
    }

    public void setHasta(Date hasta) {
        this.hasta = hasta;
    }
}
