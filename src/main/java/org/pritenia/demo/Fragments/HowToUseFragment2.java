/*
 * Shows the second how-to-use page from its own layout. attachToRoot is false because the fragment
 * framework adds the view to the container.
 */
package org.pritenia.demo.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.pritenia.R;

public class HowToUseFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_use2, container, false);
    }
}
