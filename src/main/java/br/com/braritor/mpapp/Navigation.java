/*
 * Static helpers that build the Intents for moving between screens and start them from the given
 * Context. Login, home and the Facebook completion screen are started with NEW_TASK and CLEAR_TOP,
 * so an instance already lower in the stack is brought back and every activity above it is
 * finished. Reset code, signup and service screens are pushed on top. Data travels as extras: an
 * email, a serializable user, a terms flag, or whatever ServiceActivity.createIntent packs.
 */
package br.com.braritor.mpapp;

import android.content.Context;
import android.content.Intent;

import br.com.braritor.mpapp.activity.FacebookCompleteActivity;
import br.com.braritor.mpapp.activity.HomeActivity;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.activity.ResetCodeActivity;
import br.com.braritor.mpapp.activity.ServiceActivity;
import br.com.braritor.mpapp.activity.SignupActivity;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.model.User;

public class Navigation {

	/**
	 * Extra key that goToSignupTosAccepted writes as true.
	 */
	public static String TOS_ACCEPTED_KEY = "tos_accepted";

	public static void goToLogin(Context packageContext){
		Intent intent = new Intent(packageContext, LoginActivity.class);
		// NEW_TASK lets this be called with a non-activity Context, such as the one App.getContext
		// returns.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		packageContext.startActivity(intent);
	}

	public static void goToLogin(Context packageContext, String email){
		Intent intent = new Intent(packageContext, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("email", email);
		packageContext.startActivity(intent);
	}

	public static void goToHome(Context packageContext) {
		Intent intent = new Intent(packageContext, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		packageContext.startActivity(intent);
	}

	public static void goToCompleteFacebookSignup(Context packageContext, User user) {
		Intent intent = new Intent(packageContext, FacebookCompleteActivity.class);
		// The user travels as a Serializable, and FacebookCompleteActivity reads it back with
		// getSerializable("user").
		intent.putExtra("user", user);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		packageContext.startActivity(intent);
	}

	public static void goToEditProfile(Context packageContext) {

	}

	public static void goToForgotPassword(Context packageContext) {

	}

	public static void goToEnterResetCode(Context packageContext) {
		Intent intent = new Intent(packageContext, ResetCodeActivity.class);
		packageContext.startActivity(intent);
	}

	public static void goToSignup(Context packageContext) {
		packageContext.startActivity(new Intent(packageContext, SignupActivity.class));
	}

	public static void goToServiceActivity(Context packageContext, Service selectedService) {
		// ServiceActivity builds its own Intent, so the extra keys for the service stay inside
		// that class.
		Intent intent = ServiceActivity.createIntent(packageContext, selectedService);
		packageContext.startActivity(intent);
	}


	public static void goToSignupTosAccepted(Context packageContext) {
		Intent intent = new Intent(packageContext, SignupActivity.class);
		intent.putExtra(Navigation.TOS_ACCEPTED_KEY, true);
		packageContext.startActivity(intent);
	}
}
