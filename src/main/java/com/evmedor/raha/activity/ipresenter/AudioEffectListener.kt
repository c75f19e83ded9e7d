package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.activity.RaBaseActivity
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.widget.AudioToneDialog

/**
 * Applies each change to the live audio processor first, then stores it in AppPreferences so later
 * sessions can restore it.
 */
class AudioEffectListener() : AudioToneDialog.ToneEffectListener {

    override fun onSoundVolumeChanged(volume: Float) {
        RaBaseActivity.getAudioVideoPreProcessing2().setAccompyVolValue(volume)
        AppPreferences.setAccompanyVolume(volume)
    }

    override fun onMicVolumeChanged(volume: Float) {
        RaBaseActivity.getAudioVideoPreProcessing2().setMicVolValue(volume)
        AppPreferences.setMicroVolume(volume)
    }

    override fun onVoiceChanged(effect: Int) {
        RaBaseActivity.getAudioVideoPreProcessing2().setEffect(effect)
        AppPreferences.setEffectVolume(effect)
    }

    override fun onEffectChanged(effect: Int) {
        RaBaseActivity.getAudioVideoPreProcessing2().setAudioEffect(effect)
        AppPreferences.setEffectVolume(effect)
    }
}
