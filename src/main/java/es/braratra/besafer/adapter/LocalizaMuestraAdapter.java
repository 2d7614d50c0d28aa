/*
 * Binds a list of MuestraDTO to rows inflated from the given layout and asks a PageAdapter for
 * more data whenever the last row is drawn. getView runs the pagination check before binding each
 * row. The isOnDelay flag, cleared by a Handler after DELAY_TIME, stops repeated requests while
 * the same last row is drawn again. The list passed in must be non-null, since getCount and
 * getView read it directly.
 */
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
public class LocalizaMuestraAdapter extends ArrayAdapter<Object> {
	
	/** Tiempo que se espera para la paginacion 500 milis*/
	public static final int DELAY_TIME = 500;

	/** Gestion de tiempo para  limitar llamadas a paginacion **/
	private boolean isOnDelay;
	/**
	 * Posts the delayed reset of isOnDelay on the thread that built the adapter.
	 */
	private Handler handler;

	private int layoutResourceId;
	private Context context;
	private List<MuestraDTO> data = null;
	private PageAdapter pageAdapter;
	private int positionPage;

	public LocalizaMuestraAdapter(Context context, int layoutResourceId, List<MuestraDTO> data,
			int positionPage,
			PageAdapter pageAdapter) {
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

		// Runs on every call, including for recycled rows, so scrolling back onto the last row can
		// request again once the delay has passed.
		actionPagination(position);

		View row = convertView;
		ViewHolder holder = null;

		MuestraDTO item = data.get(position);

		if (row == null) {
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
			// The code is upper-cased without a null check, so each bound item needs a non-null
			// code.
			holder.tvName.setText(item.getCodigo().toUpperCase());
			holder.tvDate.setText(item.getFecha1());
			holder.tvLabel.setText(item.getTipo());
			holder.tvFormule.setText(item.getAnalisisTipo());
			holder.tvValid.setText(item.getEstado());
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
		// Appends to the same list given to the constructor, so that list must support addAll.
		data.addAll(newData);
		notifyDataSetChanged();
	}

	/**
	 * Accion para obtener mas datos por paginacion
	 * */
	private void actionPagination(int position) {

		// Any list size can trigger a request; for example, with 20 items, drawing position 19
		// asks for the page at positionPage. An empty list never triggers, because no position
		// equals -1.
		if (!isOnDelay && position == data.size()-1) {
			isOnDelay = true;
			Log.e("PAGINACION", "paginación desde adapter");

			if (pageAdapter != null) {
				pageAdapter.actionPagination(positionPage);
			}

			// reseteamos el controlador para evitar demasiadas llamadas para la paginación
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs DELAY_TIME (500 ms) later, allowing the next last-row draw to request
					// another page.
					isOnDelay = false;
				}
			}, DELAY_TIME);
		}
	}
}
