/*
 * Backs a list widget with Professional rows inflated from row_professional. Each row shows a
 * name, an optional photo decoded from an encoded string, and an info icon that opens the
 * description in an alert. Counting and lookup read mFilteredValues, a reference to the list
 * passed in, and treat a null list as empty; with the two-argument constructor that list stays
 * null. Row taps are reported through OnItemClickListener, which is looked up only when a tap
 * happens, so it may be set or replaced at any time.
 */
package br.com.braritor.mpapp.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.model.Professional;
import br.com.braritor.mpapp.util.BitmapUtils;
import br.com.braritor.mpapp.util.StringUtils;
import br.com.braritor.mpapp.util.alerts.AlertUtils;

import java.util.List;

public class ProfessionalAdapter extends ArrayAdapter<Professional> {

	private List<Professional> mFilteredValues;

	/**
	 * Kept for the alert that the info icon's click handler shows.
	 */
	private Context context=null;

	private OnItemClickListener itemClickListener;

	public ProfessionalAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
	}

	public ProfessionalAdapter(Context context, int resource, List<Professional> items) {
		super(context, resource, items);

		this.mFilteredValues = items;
		this.context = context;
	}


	@Override
	public int getCount() {
		return mFilteredValues == null ? 0 : mFilteredValues.size();
	}

	@Override
	public Professional getItem(int i) {
		return mFilteredValues == null ? null : mFilteredValues.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is the Professional's idProfissional, or 0 when there is no list.
		return mFilteredValues == null ? 0l : mFilteredValues.get(i).idProfissional;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not used.
		View itemView = LayoutInflater.from( getContext() ).inflate(R.layout.row_professional, null);

		final Professional professional = mFilteredValues.get(position);

		// A null entry yields the inflated row with its layout defaults and no click handlers.
		if (professional != null) {

			View row_professional_container = itemView.findViewById(R.id.row_professional_container);
			TextView row_professional_textview_name = (TextView) itemView.findViewById(R.id.row_professional_textview_name);
			ImageView row_professional_imageview_image = (ImageView) itemView.findViewById(R.id.row_professional_imageview_image);
			ImageView row_professional_imageview_info = (ImageView) itemView.findViewById(R.id.row_professional_imageview_info);

			row_professional_textview_name.setText(professional.nome);

			if (!StringUtils.isNullOrEmpty(professional.foto)) {
				Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromEncodedString(professional.foto);
				// Decoding can return null, in which case the layout's default image stays.
				if (bitmap!=null)
					row_professional_imageview_image.setImageBitmap(bitmap);
			}

			// The info icon is shown only when there is a description; otherwise it is GONE and
			// takes no space in the row.
			if (!StringUtils.isNullOrEmpty(professional.descricao)) {
				row_professional_imageview_info.setVisibility(View.VISIBLE);
				row_professional_imageview_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AlertUtils.presentAlert(ProfessionalAdapter.this.context, "Sobre o Profissional", professional.descricao);
					}
				});
			} else {
				row_professional_imageview_info.setVisibility(View.GONE);
			}

			// The position is stored as a tag and read back in the click handler, which then
			// fetches the item from the list as it stands at tap time.
			row_professional_container.setTag(position);
			row_professional_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickListener != null) {

						int position = (int) view.getTag();

						itemClickListener.onItemClick(view, position, mFilteredValues.get(position));
					}
				}
			});

		}

		return itemView;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, Professional professional);
	}
}
