package es.braratra.besafer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.braratra.besafer.R;
import es.braratra.besafer.model.service.dto.MuestraDTO;

import java.util.List;

/**
 * 
 * Adapter para las muestras del listado
 * */
public class MuestraAdapter extends ArrayAdapter<Object> {

	/** Tiempo que se espera para la paginacion 500 milis*/
	public static final int DELAY_TIME = 500;

	/** Gestion de tiempo para  limitar llamadas a paginacion **/
	private boolean isOnDelay;
	/**
	 * new Handler() binds to the looper of the constructing thread, so it must be built on a
	 * thread with a looper.
	 */
	private Handler handler;

	private int layoutResourceId;
	private Context context;
	private List<MuestraDTO> data = null;
	private PageAdapter pageAdapter;
	private int positionPage;

	public MuestraAdapter(Context context, int layoutResourceId, List<MuestraDTO> data,
			int positionPage,
			PageAdapter pageAdapter) {
		// The superclass list stays empty. Rows come only from data, which must not be null.
		super(context, layoutResourceId);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.positionPage = positionPage;
		this.pageAdapter = pageAdapter;
		handler = new Handler();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		actionPagination(position);

		View row = convertView;
		ViewHolder holder = null;

		MuestraDTO item = data.get(position);

		if (row == null) {
			// The context must be an Activity, or this cast fails.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, null, false);

			holder = new ViewHolder();

			holder.tvName = (TextView)row.findViewById(R.id.tv_name);
			holder.tvLabel = (TextView)row.findViewById(R.id.tv_label);
			holder.tvFormule = (TextView)row.findViewById(R.id.tv_formule);
			holder.tvValid = (TextView)row.findViewById(R.id.tv_valid);
			holder.tvDate = (TextView)row.findViewById(R.id.tv_date);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		if (item != null) {

			// Each null field is set to "" so a recycled row does not show the previous item's
			// text. Here tvFormule shows the description and tvValid shows the analysis type.
			if (item.getCodigo() != null) {
				holder.tvName.setText(item.getCodigo().toUpperCase());
			} else {
				holder.tvName.setText("");
			}
			
			if (item.getFecha1() != null) {
				holder.tvDate.setText(item.getFecha1());
			} else {
				holder.tvDate.setText("");
			}
			
			if (item.getTipo() != null) {
				holder.tvLabel.setText(item.getTipo());
			} else {
				holder.tvLabel.setText("");
			}
			
			
			if (item.getDescripcion() != null) {
				holder.tvFormule.setText(item.getDescripcion());
			} else {
				holder.tvFormule.setText("");
			}
			
			if (item.getAnalisisTipo() != null) {
				holder.tvValid.setText(item.getAnalisisTipo());
			} else {
				holder.tvValid.setText("");
			}
		}

		return row;
	}

	/**
	 * ViewHolder para introducir los datos con su correspondiente referencia
	 * */
	public static class ViewHolder {
		public TextView tvName;
		public TextView tvLabel;
		public TextView tvFormule;
		public TextView tvValid;
		public TextView tvDate;
	}

	public List<MuestraDTO> getData() {
		return data;
	}

	public void setData(List<MuestraDTO> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	public void addData(List<MuestraDTO> newData) {
		// data must be a mutable list. addAll changes the caller's list.
		data.addAll(newData);
		notifyDataSetChanged();
	}

	/**
	 * Accion para obtener mas datos por paginacion
	 * */
	private void actionPagination(int position) {
		
		// A further page is requested only when the size is a multiple of numReg (20). A shorter
		// list is taken as the final page. For example, 40 items request a page at row 39, while 45
		// items never do. An empty list passes the modulo check, but no position equals -1.
		if (!isOnDelay && data.size()%PageAdapter.numReg == 0 && position == data.size()-1) {
			isOnDelay = true;
			Log.e("PAGINACION", "paginación desde adapter");

			if (pageAdapter != null) {
				pageAdapter.actionPagination(positionPage);
			}

			// reseteamos el controlador para evitar demasiadas llamadas para la paginación
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The flag is reset on the handler's thread after DELAY_TIME. Until then, more
					// requests are ignored.
					isOnDelay = false;
				}
			}, DELAY_TIME);
		}
	}
}
