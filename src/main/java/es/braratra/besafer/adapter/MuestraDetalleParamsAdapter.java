/*
 * Shows a sample's parameter results as a table. Row 0 holds the column titles, rows 1 to n show
 * data items at position minus one, and an optional last row shows the message text. getCount sets
 * hasMessage, which getView reads to decide whether the last position is the message row. Odd
 * positions get a tinted background so that the rows alternate.
 */
package es.braratra.besafer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.braratra.besafer.R;
import es.braratra.besafer.model.service.dto.ResultadoParametroDTO;
import es.braratra.besafer.widget.tv.tvRobotoCondensedRegular;

import java.util.List;

/**
 * 
 * Adapter para los parametros del detalle de una muestra
 * */
public class MuestraDetalleParamsAdapter extends ArrayAdapter<Object> {

	private int layoutResourceId;
	private Context context;
	private List<ResultadoParametroDTO> data = null;
	private Boolean hasMessage = false;
	private String message;

	/**
	 * Leaves data, context and layout id unset; setData can fill data later, but getView still
	 * reads context and layoutResourceId.
	 */
	public MuestraDetalleParamsAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
	}

	public MuestraDetalleParamsAdapter(Context context, int layoutResourceId, List<ResultadoParametroDTO> data, String message) {
		super(context, layoutResourceId);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.message = message;
	}

	@Override
	public int getCount() {
		int sizeWithHeader = 0;
		if (message != null && !message.equalsIgnoreCase("")) {
			sizeWithHeader = 1;
			// Only ever set to true here, never back to false.
			hasMessage = true;
		}
		// The header always adds one row. For example, 3 items with a message give 3 + 1 + 1 = 5
		// rows: the header at 0, the items at 1 to 3 and the message at 4. Without a message the
		// count is 4.
		return data.size() + 1 + sizeWithHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder = null;

		// la ultima fila muestra el mensaje
		if (hasMessage && position == getCount()-1) {

			// Builds a new view on every call and ignores convertView, so message rows are never
			// reused.
			tvRobotoCondensedRegular tvRobotoCondensedRegular = new tvRobotoCondensedRegular(context);
			tvRobotoCondensedRegular.setTextColor(context.getResources().getColor(android.R.color.black));
			tvRobotoCondensedRegular.setPadding(10, 10, 10, 10);
			tvRobotoCondensedRegular.setText(message);
			
			return tvRobotoCondensedRegular;
		}
		
		ResultadoParametroDTO item;
		
		// A recycled view that is a TextView carries no ViewHolder tag set by this method, so a
		// new row is inflated instead of reading getTag.
		if (row == null || (row instanceof TextView)) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, null, false);

			holder = new ViewHolder();

			holder.tvName = (TextView)row.findViewById(R.id.tv_name);
			holder.tvResult = (TextView)row.findViewById(R.id.tv_result);
			holder.tvLDT = (TextView)row.findViewById(R.id.tv_ldt);
			holder.tvUnidad = (TextView)row.findViewById(R.id.tv_unidad);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		if(position == 0){
			
			holder.tvName.setText("");
			holder.tvResult.setText(context.getResources().getString(R.string.result));
			holder.tvLDT.setText(context.getResources().getString(R.string.ldt));
			holder.tvUnidad.setText(context.getResources().getString(R.string.unidad));
			
		} else {
			
			// Shifts past the header: position 1 reads data index 0.
			int positionWithHeader = position - 1;
			
			item = data.get(positionWithHeader);

			if (item != null) {
				if (item.getMateriaActiva() != null && !"".equalsIgnoreCase(item.getMateriaActiva())) {
					holder.tvName.setText(item.getMateriaActiva());
				} else {
					holder.tvName.setText("");
				}
				
				if (item.getResultadoFinal() != null && !"".equalsIgnoreCase(item.getResultadoFinal())) {
					holder.tvResult.setText(item.getResultadoFinal());
				} else {
					holder.tvResult.setText("");
				}
				
				if (item.getLDT() != null && !"".equalsIgnoreCase(item.getLDT())) {
					holder.tvLDT.setText(item.getLDT());
				} else {
					holder.tvLDT.setText("");
				}
				
				if (item.getUnidad() != null && !"".equalsIgnoreCase(item.getUnidad())) {
					holder.tvUnidad.setText(item.getUnidad());
				} else {
					holder.tvUnidad.setText("");
				}
			}
		}
		
		// The header at position 0 stays transparent, and the first item at position 1 is tinted.
		// The message row returned earlier, so it never reaches this step.
		if (position%2 != 0) {
			row.setBackgroundColor(context.getResources().getColor(R.color.blue_back_params));
		} else {
			row.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		return row;
	}

	/**
	 * ViewHolder para introducir los datos con su correspondiente referencia
	 * */
	public static class ViewHolder {
		public TextView tvName;
		public TextView tvResult;
		public TextView tvLDT;
		public TextView tvUnidad;
	}

	public List<ResultadoParametroDTO> getData() {
		return data;
	}

	public void setData(List<ResultadoParametroDTO> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	public void addData(List<ResultadoParametroDTO> newData) {
		data.addAll(newData);
		notifyDataSetChanged();
	}
}
