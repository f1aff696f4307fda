/*
 * Shows the fragment_second layout and, when button_second is tapped, asks the enclosing
 * navigation host to follow action_SecondFragment_to_FirstFragment back to FirstFragment.
 */
package com.welverix.mindicator.ui.train;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.welverix.mindicator.R;

public class SecondFragment extends Fragment {

    /**
     * Passing false for attachToRoot returns the view unattached, because the fragment framework
     * adds it to the container itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inner listener uses SecondFragment.this because plain this would be the
                // click listener, not a fragment.
                NavHostFragment.findNavController(SecondFragment.this)
                        .navigate(R.id.action_SecondFragment_to_FirstFragment);
            }
        });
    }
}
