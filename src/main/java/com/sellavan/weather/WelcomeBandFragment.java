/*
 * Shows three colored views and animates them. Its own onCreateAnimation returns a slide-in on
 * enter and a slide-out on exit. When that slide ends, it starts an endless sequence of fade-ins:
 * red, then green, then blue, after which all three are cleared and red starts again. Each fade's
 * end listener starts the next view's fade, so the loop is driven only by these callbacks and uses
 * no timer.
 */
package com.sellavan.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

public class WelcomeBandFragment extends Fragment {

    /**
     * Set in onCreateView; the fade listeners use them, so the sequence relies on the view being
     * created before the slide ends.
     */
    private View red, green, blue;
    private Animation fade_in0, fade_in1, fade_in2;

    public static WelcomeBandFragment newInstance() {
        return new WelcomeBandFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_welcome_band, container, false);

        red = view.findViewById(R.id.red);
        green = view.findViewById(R.id.green);
        blue = view.findViewById(R.id.blue);

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Captured once here, so the listeners load their fade animations with this context later.
        final Context context = getContext();
        // The returned animation is what runs for this fragment's transition, chosen by direction.
        if (enter)
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        else
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);

        // Once the band slides, fade red, green and blue in turn, looping forever
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            // The listener is attached in both directions, so the fade loop also starts when a
            // slide-out ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                // Three separate Animation objects are loaded, so each view owns its own and one
                // can be reset while another runs.
                fade_in0 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                fade_in1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                fade_in2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                // Fill-after holds each view at its faded-in end state, so red stays shown while
                // green and blue fade in.
                fade_in0.setFillAfter(true);
                fade_in1.setFillAfter(true);
                fade_in2.setFillAfter(true);

                fade_in0.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // reset rewinds the finished animation so the same object can start again
                        // on the next cycle.
                        fade_in0.reset();
                        green.startAnimation(fade_in1);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                fade_in1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fade_in1.reset();
                        blue.startAnimation(fade_in2);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                fade_in2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fade_in2.reset();
                        // Clearing drops the held end states of all three views before red fades
                        // in again, so each cycle starts from the views' normal state.
                        red.clearAnimation();
                        green.clearAnimation();
                        blue.clearAnimation();
                        red.startAnimation(fade_in0);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                // Reset before the first start, so the freshly loaded animation begins from its
                // start.
                fade_in0.reset();
                red.startAnimation(fade_in0);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        return animation;
    }
}
