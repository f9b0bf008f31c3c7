/*
 * Base activity for the app's screens: onCreate toggles the soft keyboard, applies backgroundColor
 * when set, tints shared icons with the primary color and inflates the layout the subclass names
 * in getToLayoutInflate. Subclasses can use its helpers for toasts, required-field checks, up
 * navigation, a loader view and keyboard hiding once that has run.
 */
package br.com.braritor.mpapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.util.Utils;

public abstract class AbstractActivity extends AppCompatActivity {
	/**
	 * Zero means the window background is left alone; a subclass must set this before calling
	 * super.onCreate for it to take effect.
	 */
	protected int backgroundColor = 0;
	private final static String tag = "TAG";
	FragmentManager fm;
	FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

		//definir cor de fundo
		if (this.backgroundColor != 0) {
			getWindow().getDecorView().getRootView().setBackgroundColor(this.backgroundColor);
		}

		// Tingir os ícones com a cor primária
		int icons[] = {
				R.drawable.ic_ir,
				R.drawable.ic_voltar,
		};

		int iconColor = getResources().getColor(R.color.colorPrimary);
		Utils.tintDrawables(this, iconColor, icons);

		// The layout is set last, so subclasses can look up views only after super.onCreate
		// returns.
		setContentView(getToLayoutInflate());
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	public void notification(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}


	protected abstract int getToLayoutInflate();

	protected Boolean hasPendingRequest() {
		return false;
	}

	/**
	 * Returns true when the field is empty, after putting the required-field error on it; callers
	 * go on only on false.
	 */
	protected boolean isEmpty(EditText et) {
		boolean hasError = false;
		if (et == null || et.getText().toString().isEmpty()) {
			et.setError("Campo obrigatório!");
			hasError = true;
		}
		return hasError;
	}

	protected void setupActionBarBackNavigation(int resourceId) {
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(resourceId);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

        public void showLoader() {
                // In a layout without an R.id.loader view, this and hideLoader do nothing.
                View loader = findViewById(R.id.loader);
                if (loader != null) {
                        loader.setVisibility(View.VISIBLE);
                }
        }

        public void hideLoader() {
                View loader = findViewById(R.id.loader);
                if (loader != null) {
                        loader.setVisibility(View.GONE);
                }
        }

	public void hideSoftKeyboard(View v) {
		// Any failure, such as a null view, is only printed, so hiding the keyboard never stops
		// the caller.
		try {
			InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
