/*
 * Applies each tone dialog change to the shared audio/video preprocessing object from
 * RaBaseActivity, then saves it in AppPreferences, so the live sound and the stored setting change
 * together.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.activity.RaBaseActivity
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.widget.AudioToneDialog

class AudioEffectListener() : AudioToneDialog.ToneEffectListener {

    override fun onSoundVolumeChanged(volume: Float) {
        RaBaseActivity.getAudioVideoPreProcessing().setAccompyVolValue(volume)
        AppPreferences.setAccompanyVolume(volume)
    }

    override fun onMicVolumeChanged(volume: Float) {
        RaBaseActivity.getAudioVideoPreProcessing().setMicVolValue(volume)
        AppPreferences.setMicroVolume(volume)
    }

    override fun onVoiceChanged(effect: Int) {
        RaBaseActivity.getAudioVideoPreProcessing().setEffect(effect)
        AppPreferences.setEffectVolume(effect)
    }

    override fun onEffectChanged(effect: Int) {
        // The audio effect goes to setAudioEffect, apart from the voice effect set through
        // setEffect above.
        RaBaseActivity.getAudioVideoPreProcessing().setAudioEffect(effect)
        AppPreferences.setEffectVolume(effect)
    }
}
