/*
 * Shows a full-screen dialog form for editing the saved user's birth date, CPF/CNPJ, phones and
 * address, prefilled from the user kept by SessionHelper. Text typed into the CEP field goes
 * through a watcher built around an address lookup controller, and its onAddress callback fills
 * street, complement, district, city and state. On save, every field is validated, an
 * UpdateProfileRequest is built (masked fields are read unmasked, except the birth date), and the
 * request is sent through the profile controller. A progress dialog stays up until that controller
 * calls dismisDialog. onCreateView must bind the views and create both controllers before
 * onViewCreated fills in data and attaches the click listeners.
 */
package br.com.braritor.mpapp.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.components.MaskedEditText;
import br.com.braritor.mpapp.controller.CorreiosGetAddressController;
import br.com.braritor.mpapp.controller.ProfileController;
import br.com.braritor.mpapp.controller.ProfileControllerListener;
import br.com.braritor.mpapp.helpers.CEPHelper;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.interfaces.AddressListener;
import br.com.braritor.mpapp.model.CorreiosAddressResult;
import br.com.braritor.mpapp.model.User;
import br.com.braritor.mpapp.model.enums.EnumLoginType;
import br.com.braritor.mpapp.request.UpdateProfileRequest;
import br.com.braritor.mpapp.util.CPF_CNPJValidator;
import br.com.braritor.mpapp.util.DateFunctions;
import br.com.braritor.mpapp.util.DateUtils;
import br.com.braritor.mpapp.util.StringUtils;
import br.com.braritor.mpapp.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UpdateProfileFragment2 extends DialogFragment implements
		AddressListener, ProfileControllerListener {

	/**
	 * Plain address inputs, read with getText() both for validation and for the request.
	 */
	private EditText FieldCEP = null;
	private EditText FieldAddress = null;
	private EditText FieldAddressNumber = null;
	private EditText FieldAddressExtra = null;
	private EditText FieldDistrict = null;
	private EditText FieldCity = null;
	private EditText FieldState = null;
	private Button ButtonAccept = null;
	private Button buttonCancel = null;
	/**
	 * Masked inputs; getText(true) returns the unmasked value used for CPF/CNPJ length checks and
	 * for the phones sent in the request.
	 */
	private MaskedEditText activity_signup_edittext_birthday = null;
	private MaskedEditText activity_signup_edittext_cpfcnpj = null;
	private MaskedEditText activity_signup_edittext_phone_home = null;
	private MaskedEditText activity_signup_edittext_phone_office = null;

	/**
	 * Wrappers used by validate() to show or clear the required-field errors of the inputs they
	 * hold.
	 */
	private TextInputLayout activity_signup_inputlayout_cpfcnpj = null;
	private TextInputLayout activity_signup_inputlayout_birthday = null;
	private TextInputLayout activity_signup_inputlayout_phone_home = null;
	private TextInputLayout activity_signup_inputlayout_phone_office = null;

	private TextInputLayout activity_signup_inputlayout_address_cep = null;
	private TextInputLayout activity_signup_inputlayout_address_street = null;
	private TextInputLayout activity_signup_inputlayout_address_number = null;
	private TextInputLayout activity_signup_inputlayout_address_district = null;
	private TextInputLayout activity_signup_inputlayout_address_complement = null;
	private TextInputLayout activity_signup_inputlayout_address_city = null;
	private TextInputLayout activity_signup_inputlayout_address_state = null;

	/**
	 * Created in onCreateView with this fragment as listener, so its reply comes back through
	 * dismisDialog.
	 */
	ProfileController profileController = null;

	@Override
	public void onStart() {
		super.onStart();
		Dialog d = getDialog();

		// getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
		// window is only resized in dialog mode.
		if (d != null) {
			d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			d.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so every view field is already bound when data is loaded and
		// listeners are set.
		initData();
		initListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_profile_fields_step2,
				container, false);

		initComponent(view, savedInstanceState);

		// Both controllers receive this fragment as their callback target: onAddress for the
		// address lookup, dismisDialog for the profile update.
		controller = new CorreiosGetAddressController(getActivity(), this);
		profileController = new ProfileController(getContext(), this);

		// The watcher is attached before showProfileData runs, so the setText that restores a
		// saved CEP also reaches it.
		FieldCEP.addTextChangedListener(CEPHelper.getTextWatcher(controller));

		return view;
	}

	private void initComponent(View view, @Nullable Bundle savedInstanceState) {
		FieldCEP = (EditText) view.findViewById(R.id.profile_field_cep);
		FieldAddress = (EditText) view.findViewById(R.id.profile_field_address);
		FieldAddressNumber = (EditText) view
				.findViewById(R.id.profile_field_address_number);
		FieldAddressExtra = (EditText) view
				.findViewById(R.id.profile_field_address_extra);
		FieldDistrict = (EditText) view
				.findViewById(R.id.profile_field_address_quarter);
		FieldCity = (EditText) view.findViewById(R.id.profile_field_cidade);
		FieldState = (EditText) view.findViewById(R.id.profile_field_estado);
		ButtonAccept = (Button) view.findViewById(R.id.bt_template_dark_button);
		buttonCancel = (Button) view.findViewById(R.id.btn_cancel);

		activity_signup_edittext_birthday = (MaskedEditText) view
				.findViewById(R.id.activity_signup_edittext_birthday);

		activity_signup_edittext_cpfcnpj = (MaskedEditText) view
				.findViewById(R.id.activity_signup_edittext_cpfcnpj);

		activity_signup_edittext_phone_home = (MaskedEditText) view
				.findViewById(R.id.activity_signup_edittext_phone_home);

		activity_signup_edittext_phone_office = (MaskedEditText) view
				.findViewById(R.id.activity_signup_edittext_phone_office);

		activity_signup_inputlayout_cpfcnpj = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_cpfcnpj);

		activity_signup_inputlayout_birthday = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_birthday);

		activity_signup_inputlayout_phone_home = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_phone_home);

		activity_signup_inputlayout_phone_office = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_phone_office);

		activity_signup_inputlayout_address_cep = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_address_cep);

		activity_signup_inputlayout_address_street = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_address_street);

		activity_signup_inputlayout_address_number = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_address_number);

		activity_signup_inputlayout_address_district = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_address_district);

		activity_signup_inputlayout_address_complement = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_address_complement);

		activity_signup_inputlayout_address_city = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_address_city);

		activity_signup_inputlayout_address_state = (TextInputLayout) view
				.findViewById(R.id.activity_signup_inputlayout_address_state);

	}

	private void initListeners() {
		activity_signup_edittext_birthday
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moves focus to the field so the focus and error state follow the field
						// being edited while the picker is open.
						v.requestFocus();
						openDatePicker();
					}
				});

		ButtonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validate data
				if (validData()) {
					// Build request
					UpdateProfileRequest request = new UpdateProfileRequest();

					// Clears errors left on the plain address fields by an earlier failed attempt,
					// now that validData has passed.
					FieldCEP.setError(null);
					FieldAddress.setError(null);
					FieldAddressNumber.setError(null);
					FieldDistrict.setError(null);
					FieldCity.setError(null);
					FieldState.setError(null);

					// Check CPF/CNPJ
					if (activity_signup_edittext_cpfcnpj.getText(true).toString()
							.length() == 11) {
						// CPF
						request.cpf = activity_signup_edittext_cpfcnpj
								.getText(true).toString();
					} else {
						// CNPJ
						request.cnpj = activity_signup_edittext_cpfcnpj
								.getText(true).toString();
					}

					// Phones are sent unmasked, while the birth date below keeps its dd/MM/yyyy
					// masked text.
					request.fonePessoal = activity_signup_edittext_phone_home
							.getText(true).toString();
					request.foneComercial = activity_signup_edittext_phone_office
							.getText(true).toString();
					request.cep = FieldCEP.getText().toString();
					request.logradouro = FieldAddress.getText().toString();
					request.numero = FieldAddressNumber.getText().toString();

					// complemento is optional and is left unset on the request when the field is
					// blank.
					if (!StringUtils.isNullOrEmpty(FieldAddressExtra.getText()
							.toString())) {
						request.complemento = FieldAddressExtra.getText()
								.toString();
					}

					request.cidade = FieldCity.getText().toString();
					request.estado = FieldState.getText().toString();
					request.bairro = FieldDistrict.getText().toString();
					request.dataNascimento = activity_signup_edittext_birthday
							.getText().toString();

					// Call update user profile
					// This stays up until the listener calls dismisDialog. The fragment itself
					// closes right after the request is sent, without waiting for the reply.
					progressDialog = ProgressDialog.show(getActivity(),
							getString(R.string.wait),
							getString(R.string.message_update_user));
					// The request needs the saved user's idUsuario; with no saved user nothing is
					// sent.
					User user = SessionHelper.getSavedUser(getContext());
					if (user != null) {
						profileController.sendProfileUpdateRequest(
								user.idUsuario, request, EnumLoginType.NORMAL,
								null);
					}
					// Close dialog
					dismiss();
				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initData() {
		// Set button names
		ButtonAccept.setText("Salvar");
		buttonCancel.setText("Cancelar");

		// Show saved profile data
		showProfileData();
	}

	private void showProfileData() {

		User user = SessionHelper.getSavedUser(getContext());

		if (user != null) {

			// Each saved value is copied only when non-empty, so blank saved fields leave the
			// inputs as the layout defines them.
			if (!StringUtils.isNullOrEmpty(user.dataNascimento)) {
				activity_signup_edittext_birthday.setText(user.dataNascimento);
			}

			if (!StringUtils.isNullOrEmpty(user.cpf)) {
				// Pads the stored number back to 11 digits, for example a CPF "1234567890" saved
				// without its leading zero is shown as "01234567890"; the value must be numeric or
				// parseDouble throws.
				DecimalFormat numFormat = new DecimalFormat("00000000000");
				activity_signup_edittext_cpfcnpj.setText(numFormat
						.format(Double.parseDouble(user.cpf)));
			} else if (!StringUtils.isNullOrEmpty(user.cnpj)) {
				DecimalFormat numFormat = new DecimalFormat("00000000000000");
				activity_signup_edittext_cpfcnpj.setText(numFormat
						.format(Double.parseDouble(user.cnpj)));
			}

			if (!StringUtils.isNullOrEmpty(user.foneComercial)) {
				activity_signup_edittext_phone_office
						.setText(user.foneComercial);
			}

			if (!StringUtils.isNullOrEmpty(user.fonePessoal)) {
				activity_signup_edittext_phone_home.setText(user.fonePessoal);
			}

			if (!StringUtils.isNullOrEmpty(user.cep)) {
				FieldCEP.setText(user.cep);
			}
			if (!StringUtils.isNullOrEmpty(user.logradouro)) {
				FieldAddress.setText(user.logradouro);
			}

			if (!StringUtils.isNullOrEmpty(user.numero)) {
				FieldAddressNumber.setText(user.numero);
			}

			if (!StringUtils.isNullOrEmpty(user.complemento)) {
				FieldAddressExtra.setText(user.complemento);
			}

			if (!StringUtils.isNullOrEmpty(user.bairro)) {
				FieldDistrict.setText(user.bairro);
			}

			if (!StringUtils.isNullOrEmpty(user.cidade)) {
				FieldCity.setText(user.cidade);
			}

			if (!StringUtils.isNullOrEmpty(user.estado)) {
				FieldState.setText(user.estado);
			}
		}
	}

	private void openDatePicker() {
		Date data = null;
		// This pattern matches the birth date mask and the format checked in validData, so dates
		// round-trip between field and picker.
		final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		try {
			if (activity_signup_edittext_birthday.getText() != null
					&& !StringUtils.isNullOrEmpty(activity_signup_edittext_birthday
					.getText().toString())) {
				data = formatter.parse(activity_signup_edittext_birthday
						.getText().toString());
			} else {
				// Starts the picker on today's date when the field is empty; an unparsable value
				// falls back the same way.
				data = new Date();
			}
		} catch (ParseException e) {
			data = new Date();
		}
		final Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(data);

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						cal.set(Calendar.YEAR, year);
						// DatePickerDialog months are zero-based like Calendar.MONTH, so the value
						// is stored without any offset.
						cal.set(Calendar.MONTH, monthOfYear);
						cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// Rewrites the field as dd/MM/yyyy, for example year 1990, month 4, day 7
						// becomes "07/05/1990".
						activity_signup_edittext_birthday.setText(formatter
								.format(cal.getTime()));
						DateFunctions.getDateByString(
								activity_signup_edittext_birthday.getText()
										.toString(), "dd/MM/yyyy");
					}

				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Address lookup controller, created in onCreateView and handed to the CEP text watcher.
	 */
	CorreiosGetAddressController controller;

	@Override
	public void onAddress(CorreiosAddressResult addressResult) {
		// Overwrites the address fields with the lookup result; the CEP and the house number are
		// left as typed.
		FieldAddress.setText(addressResult.logradouro);
		FieldAddressExtra.setText(addressResult.complemento);
		FieldDistrict.setText(addressResult.bairro);
		FieldCity.setText(addressResult.cidade);
		FieldState.setText(addressResult.estado);
	}

	protected boolean isEmpty(EditText et) {
		// Counts a null field as empty but only sets an error on a non-null one; unlike
		// validateInputEmpty it does not trim, so spaces count as content.
		if (et == null || et.getText().toString().isEmpty()) {
			if (et != null) {
				et.setError("Campo obrigatório!");
			}
			return true;
		}

		return false;
	}

	private boolean validData() {
		// validate() runs first and returns no early exit, so the required-field errors and the
		// date and document checks below are all reported in one attempt.
		boolean isValidated = validate();

		// Validate date of birth
		if (!StringUtils.isNullOrEmpty(activity_signup_edittext_birthday
				.getText().toString())) {
			// The date is only checked when something was typed; an empty date was already flagged
			// by validate().
			Date data = DateUtils.tryParser(activity_signup_edittext_birthday
					.getText().toString(), "dd/MM/yyyy");

			if (data == null) {
				activity_signup_edittext_birthday
						.setError(getString(R.string.error_date_invalid));
				isValidated = false;
			}
		}

		// Validate CPF/CNPJ
		if (!StringUtils.isNullOrEmpty(activity_signup_edittext_cpfcnpj
				.getText().toString())) {
			// The unmasked digit count picks the document type: 11 digits means CPF, 14 means
			// CNPJ, and any other length, such as 12, gets the generic error.
			String value = activity_signup_edittext_cpfcnpj.getText(true)
					.toString().trim();

			if (!StringUtils.isNullOrEmpty(activity_signup_edittext_cpfcnpj
					.getText().toString())) {
				if (value.length() == 11) {
					if (!CPF_CNPJValidator.isValidCPF(value)) {
						// Document errors are shown through Utils.showError rather than on the
						// input layout.
						Utils.showError(getActivity(),
								getString(R.string.error_cpf_invalid));
						isValidated = false;
					}
				} else if (value.length() == 14) {
					if (!CPF_CNPJValidator.isValidCNPJ(value)) {
						Utils.showError(getActivity(),
								getString(R.string.error_cnpj_invalid));
						isValidated = false;
					}
				} else {
					Utils.showError(getActivity(),
							getString(R.string.error_cpfcnpj_invalid));
					isValidated = false;
				}
			} else {
				Utils.showError(getActivity(),
						getString(R.string.error_cpfcnpj_invalid));
				isValidated = false;
			}
		}

		return isValidated;
	}

	private boolean validate() {

		// Each check is stored in its own variable before combining, so every field gets its error
		// set or cleared even after an earlier one fails; a chained && would stop at the first
		// failure. House number and complement are not required.
		boolean birthday = validateInputMaskedEmpty(activity_signup_inputlayout_birthday);
		boolean cpf = validateInputMaskedEmpty(activity_signup_inputlayout_cpfcnpj);
		boolean phone_res = validateInputMaskedEmpty(activity_signup_inputlayout_phone_home);
		boolean phone_office = validateInputMaskedEmpty(activity_signup_inputlayout_phone_office);

		boolean cep = validateInputEmpty(activity_signup_inputlayout_address_cep);
		boolean street = validateInputEmpty(activity_signup_inputlayout_address_street);
		boolean district = validateInputEmpty(activity_signup_inputlayout_address_district);
		boolean city = validateInputEmpty(activity_signup_inputlayout_address_city);
		boolean state = validateInputEmpty(activity_signup_inputlayout_address_state);
		return (birthday && cpf && phone_res && phone_office && cep && street
				&& district && city && state);

	}

	/**
	 * Trims before checking, so a field holding only spaces fails as required.
	 */
	private boolean validateInputEmpty(TextInputLayout textInputLayout) {

		boolean isValid = false;

		if (textInputLayout.getEditText().getText().toString().trim()
				.isEmpty()) {
			textInputLayout.setError(getString(R.string.msg_field_required));
			// Each failing field asks for focus in turn, so focus ends on the last empty field in
			// the order validate() checks them.
			requestFocus(textInputLayout.getEditText());
		} else {
			// Disabling the error clears a message left by a previous failed check.
			textInputLayout.setErrorEnabled(false);
			isValid = true;
		}

		return isValid;
	}

	private boolean validateInputMaskedEmpty(TextInputLayout textInputLayout) {

		boolean isValid = false;

		// The cast assumes the layout wraps a MaskedEditText; when getEditText() returns null the
		// field is treated as valid.
		MaskedEditText maskedEditText = ((MaskedEditText) textInputLayout
				.getEditText());

		if (maskedEditText != null
				&& maskedEditText.getText(true).toString().trim().isEmpty()) {
			textInputLayout.setError(getString(R.string.msg_field_required));
			requestFocus(textInputLayout.getEditText());
		} else {
			textInputLayout.setErrorEnabled(false);
			isValid = true;
		}

		return isValid;
	}

	private void requestFocus(View view) {
		// The keyboard is forced open only when the view actually took focus.
		if (view.requestFocus()) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Set when the update request is sent and dismissed when the profile controller calls back.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void dismisDialog() {
		// Called by ProfileController once the update reply arrives, which may be after the form
		// itself has closed.
		progressDialog.dismiss();
	}

}
