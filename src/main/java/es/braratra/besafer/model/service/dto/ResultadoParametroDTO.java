/*
 * Data holder for one parameter result: a Long id and four strings. It has no checks, so every
 * field may be null.
 */
package es.braratra.besafer.model.service.dto;

import es.braratra.dto.BaseDTO;

public class ResultadoParametroDTO extends BaseDTO {

    private Long id;
    private String materiaActiva;
    private String resultadoFinal;
    private String ldt;
    private String unidad;

    public ResultadoParametroDTO() {
        super();
    }

    /**
     * Sets only id, materiaActiva and resultadoFinal; ldt and unidad stay null until setLDT and
     * setUnidad are called.
     */
    public ResultadoParametroDTO(Long id, String materiaActiva, String resultadoFinal) {
        super();
        setId(id);
        setMateriaActiva(materiaActiva);
        setResultadoFinal(resultadoFinal);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setMateriaActiva(String materiaActiva) {
        this.materiaActiva = materiaActiva;
    }

    public String getMateriaActiva() {
        return materiaActiva;
    }

    public void setResultadoFinal(String resultadoFinal) {
        this.resultadoFinal = resultadoFinal;
    }

    public String getResultadoFinal() {
        return resultadoFinal;
    }

    public String getLDT() {
        return ldt;
    }

    public void setLDT(String ldt) {
        this.ldt = ldt;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }
}
