/*
 * Binds a list of Sci items to rows of the simci layout, putting each item's s1 in the first
 * TextView and s2 in the second.
 */
package com.obmetra.globle.emf.detector.bc.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmetra.globle.emf.detector.bc.R;

import java.util.ArrayList;

public class DualSIM_adapter extends ArrayAdapter<Sci> {
    public DualSIM_adapter(Context context, ArrayList<Sci> users){
        super(context, R.layout.simci,users);
    }
    @Override
    public View getView(int position, View converView, ViewGroup parent){
        Sci si = getItem(position);
        // Reuses a recycled row when the list passes one, and inflates with attachToRoot false
        // because the list attaches the row itself.
        if(converView == null){
            converView = LayoutInflater.from(getContext()).inflate(R.layout.simci, parent, false);
        }
        // The views are looked up on every call, since no holder is cached on the row.
        TextView fl = converView.findViewById(R.id.SIMfirstLine);
        TextView sl = converView.findViewById(R.id.SIMsecondLine);
        fl.setText(si.s1);
        sl.setText(si.s2);

        return converView;
    }

}
