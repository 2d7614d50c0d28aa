/*
 * Application object that holds session-wide state: the logged-in ClienteDTO, a reference to the
 * main activity, a Boolean flag, and an Octopush instance built in onCreate. attachBaseContext
 * installs MultiDex before onCreate runs. reset clears only the client. getOctopush rebuilds the
 * Octopush instance if the field is null.
 */
package es.braratra.besafer.application;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.octopush.Octopush;

public class MyApplication extends Application {

    private ClienteDTO clienteDTO;
    private AppCompatActivity principal;

    /**
     * Boxed Boolean left null until it is set, so unboxing it before then throws.
     */
    private Boolean finishPpAct;
    private Octopush octopush;

    @Override
    public void onCreate() {
        super.onCreate();

        octopush = new Octopush.Builder<>(this).build();
    }


    public Boolean getFinishPpAct() {
        return finishPpAct;
    }

    public void setFinishPpAct(Boolean finishPpAct) {
        this.finishPpAct = finishPpAct;
    }

    public ClienteDTO getClienteDTO() {
        return clienteDTO;
    }

    public void setClienteDTO(ClienteDTO clienteDTO) {
        this.clienteDTO = clienteDTO;
    }

    public void reset() {
        this.setClienteDTO(null);
    }

    public AppCompatActivity getPrincipal() {
        return principal;
    }

    public void setPrincipal(AppCompatActivity principal) {
        this.principal = principal;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public Octopush getOctopush(){
        if(octopush == null)
            octopush = new Octopush.Builder<>(this).build();

        return octopush;
    }
}
