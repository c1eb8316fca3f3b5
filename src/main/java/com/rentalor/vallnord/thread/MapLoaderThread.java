/*
 * Runs the load that the Root screen asks for on a background thread. When Root's target is
 * "meteo", it fetches the weather data and opens the Meteo screen, or on failure shows an error
 * alert on an Alerter thread. In every case Root's handlerDismissPd gets an empty message so the
 * progress dialog is dismissed. getInstance hands out one unstarted instance at a time.
 */
package com.rentalor.vallnord.thread;

import android.content.Intent;
import android.os.Looper;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.activity.Meteo;
import com.rentalor.vallnord.activity.Root;
import com.rentalor.vallnord.utils.WebAccessMeteo;

public class MapLoaderThread extends Thread{

    /**
     * Set to ETAT_ACTIF as run begins and to ETAT_PRET only after the final wait returns; the
     * early return on failure leaves it ETAT_ACTIF.
     */
    public int etatThread;
    public static final int ETAT_ACTIF= 2;
    public static final int ETAT_PRET= 1;

    private Root root = null;
    private static MapLoaderThread instance;

    private MapLoaderThread(Root param){
        super();
       this.root = param;
    }

 	/**
 	 * A Thread starts only once, so once this one has started, the next call makes a new one with
 	 * the Root given.
 	 */
 	public static synchronized MapLoaderThread getInstance(Root param){
        // The first call creates an instance. Further calls return that same object, ignoring
        // their Root, until it is started. Once it is RUNNABLE or TERMINATED, the next call builds
        // a new one around the new Root.
        if(instance==null || instance.getState()!=Thread.State.NEW){
             instance=new MapLoaderThread(param);
        }
        return instance;
    }
 
	/**
	 * Run thread.
	 */
	public void run() {

	    etatThread =  ETAT_ACTIF;

		Looper.prepare();

		if(root.target.equals("meteo")) {

			if (!WebAccessMeteo.fetchAndParseMeteoData("Vallnord%202010-2011"))
			{
				// The dialog is dismissed before the alert is shown. The return then skips the
				// looper and the wait below.
				root.handlerDismissPd.sendEmptyMessage(0);

				Alerter a = new Alerter(root, root.getResources().getString(R.string.ErrorKey), root.getResources().getString(R.string.InvalidUrlKey));
				a.start();

				return;
			}

            Intent intent = new Intent(root, Meteo.class);
            root.startActivity(intent);
		}

		// Reached when the target isn't "meteo" or when the fetch succeeded.
		root.handlerDismissPd.sendEmptyMessage(0);

		Looper.loop();
		Looper.getMainLooper().quit();

		try
		{
			synchronized( this )
			{
				this.wait();
	 
				etatThread= ETAT_PRET;
			}
		} catch( InterruptedException e )
		{
			e.printStackTrace();        
		}


	} 

}
