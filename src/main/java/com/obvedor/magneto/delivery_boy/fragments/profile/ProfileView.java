/*
 * Marker view interface for the profile screen. It declares nothing beyond MainView.
 */
package com.obvedor.magneto.delivery_boy.fragments.profile;

import com.obvedor.magneto.delivery_boy.base.MainView;

public interface ProfileView extends MainView {
}
