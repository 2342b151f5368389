package com.torlevia.spacin.activities

import com.torlevia.spacin.services.QRCodeService

/**
 * Holds the ticket of the scanned desktop login and hands the confirm/cancel requests to
 * QRCodeService; the results come back through its confirm and refuse streams.
 */
class DesktopConfirmPresenter {
    private var ssoTicket = ""

    fun setSsoTicket(ssoTicket: String) {
        this.ssoTicket = ssoTicket
    }

    fun confirmLogin() {
        QRCodeService.desktopLoginConfirm(ssoTicket)
    }

    fun cancelLogin() {
        QRCodeService.desktopLoginRefuse(ssoTicket)
    }

    fun confirmResult() = QRCodeService.desktopLoginConfirmObservable()

    fun cancelResult() = QRCodeService.desktopLoginRefuseObservable()
}
