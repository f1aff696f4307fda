/*
 * Shows the fragment_first layout and, when button_first is tapped, asks the enclosing navigation
 * host to follow action_FirstFragment_to_SecondFragment; SecondFragment does the reverse.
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

public class FirstFragment extends Fragment {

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
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inner listener uses FirstFragment.this because plain this would be the click
                // listener, not a fragment.
                NavHostFragment.findNavController(FirstFragment.this)
                        .navigate(R.id.action_FirstFragment_to_SecondFragment);
            }
        });
    }
}
