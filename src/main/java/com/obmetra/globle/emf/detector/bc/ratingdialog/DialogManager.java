/*
 * Shows a rating feedback dialog by taking the support fragment manager from the given context,
 * building a MaterialFeedback with the email address and rating, and showing it under the tag
 * "fragment_rate".
 */
package com.obmetra.globle.emf.detector.bc.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context, float rating, String emailAddress) {
        FragmentManager fragManager = getFragManager(context);
        MaterialFeedback feedback = new MaterialFeedback(emailAddress);
        feedback.setRating(rating);
        feedback.show(fragManager, "fragment_rate");
    }

    private static FragmentManager getFragManager(Context context) {
        // The context must be an AppCompatActivity; any other context, such as an application
        // context, makes this cast throw ClassCastException.
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }
}
