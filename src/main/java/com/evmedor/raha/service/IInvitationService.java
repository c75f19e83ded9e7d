/*
 * Declares the invite-code submission, whose URL is fixed with no placeholder, and the popup bean
 * the home dialogs read.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;

/**
 * Invitation codes.
 */
public interface IInvitationService {

    String SUBMIT_INVITE_CODE_URL = ApiUrls.BASE_URL + "invitationnew/submit/invite/code/jform";

    /**
     * Returns nothing; the Integer outcome or an error reaches the caller only through the
     * callback.
     */
    void submitInviteCode(String inviteCode, ResultCallback<Integer> callback);

    /** The invitation popup carried in the home dialogs (type 4): shown when popup is true. */
    class HotInvitationDialogBean implements java.io.Serializable {
        /**
         * A newly built bean holds false here, so the popup stays hidden until the value is set.
         */
        private boolean popup;
        private String image;

        public boolean isPopup() {
            return popup;
        }

        public void setPopup(boolean popup) {
            this.popup = popup;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
