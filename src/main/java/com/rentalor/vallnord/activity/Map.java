/*
 * Shows the ski area map in one of two modes, chosen by the target extra: a domain view with a
 * gallery of icon layers, or an itinerary view with a coloured list of one slope's sections.
 * onCreate reads the intent extras, sets a MapView as the content and adds the inflated map layout
 * over it with zoom, centre, home and call controls, then shows the controls that suit the mode.
 * Gallery clicks run ProcessIconData and the centre button runs DUP, each on its own thread behind
 * a progress dialog. Both report back through a Handler created on the UI thread, which redraws or
 * scrolls the MapView and dismisses the dialog. Slope data comes from WebAccess.slopes, and
 * location fixes reach this activity as the LocationListener.
 */
package com.rentalor.vallnord.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.config.AppConfigMap;
import com.rentalor.vallnord.map.GPSPoint;
import com.rentalor.vallnord.map.MapView;
import com.rentalor.vallnord.map.Slope;
import com.rentalor.vallnord.map.SlopeMarker;
import com.rentalor.vallnord.map.SubSlope;
import com.rentalor.vallnord.thread.Alerter;
import com.rentalor.vallnord.utils.ParamUtil;
import com.rentalor.vallnord.utils.RentalorActivity;
import com.rentalor.vallnord.utils.WebAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Map - Implementation des cartes
 * 
 */
public class Map extends RentalorActivity implements LocationListener {
	/**
	 * Gates the verbose logging in this class and in its threads; with false they log nothing.
	 */
	static boolean isLogged = false;
	static String TAG = "Map";

    // identifiant de la vue cible : "domaine" ou "itineraire"
    public String target = null;

    // points GPS d'un itineraires
    public String itiPointsToDraw = null;

    // My Ski : points GPS representant tout ce que j'ai skie
    public String mySkiDraw = null;

    // identifiant de la slope (pour l'affichage sur la map)
    public String srslopedraw = null;
    // identifiant du parcours
    public String sritidraw = null;

    public int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Content view built in onCreate from target; the worker threads' handlers call invalidate and
     * pscrollTo on it.
     */
    public MapView mapView;
    //
    // dfinition des variables lies a l'interface graphique
    //
    ImageView mapUpper = null;
    ImageView mapSector = null;
    ImageView mapLower = null;
    ImageView mapVSector = null;
    TextView mapLowerTV = null;
    Button zButton;
    Button dzButton;
    Button cmButton;
    /**
     * Set by hideButtons and showButtons to record which of the two ran last; onCreate ends with
     * showButtons, so it is true once the activity is built.
     */
    public boolean areButtonsVisible = false;

    //
	// Coordonnees du item selectionne dans la coverflow
    //
    public int startX = 0;
    public int startY = 0;

    //
	// Adapteur pour la gestion de la coverflow
    //
    private Gallery mGallery = null;

    /**
     * Stays null, so the map layout is inflated with no parent and attached afterwards with
     * addContentView.
     */
    private RelativeLayout rl = null;
    private View inflatedView = null;

    //
	// progress dialog
    //
    public ProgressDialog pd = null;
	// gestionnaire de localisation
    LocationManager lm = null;
	// localisation courante
    public Location cuLocation = null;
	// point GPS de la localisation courante
    public GPSPoint cuPoint = null;

    // identifiant du menu selectionne dans la gallery
    public int itemSelection = -1;
    // le domaine a-t-il ete zommee ?
    public boolean zoomed = false;

    // variable de gestion pour l'affichage de la gallery
    private View gsi = null;

    // affichage du libelle de l'itineraire si la vue est de type itineraire
    private TextView ltv = null;

    //
    // slope selectionnee pour l'affichage sur la carte
    //
    public Slope slopeSelected = null;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Linear search of WebAccess.slopes for the first slope whose id equals srslopedraw; with no
     * slopes or no match, slopeSelected keeps its previous value.
     */
    public void initSlopeForDraw() {
        if (WebAccess.slopes.getSlopesSize() > 0) {
            Iterator<Slope> itSlope = WebAccess.slopes.getSlopesIterator();
            while (itSlope.hasNext()) {
                Slope elem = itSlope.next();
                if (elem.getId().equals(srslopedraw)) {
                    this.slopeSelected = elem;
                    break;
                }
            }
        }
    }
    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get parameters
        String extrastr = getIntent().getStringExtra("com.rentalor.vallnord.target");
        String extrapts = getIntent().getStringExtra("com.rentalor.vallnord.itipointstodraw");
        String extramyskipts = getIntent().getStringExtra("com.rentalor.vallnord.myskidraw");
        String extraslope = getIntent().getStringExtra("com.rentalor.vallnord.slopeId");
        String sritiStr = getIntent().getStringExtra("com.rentalor.vallnord.sritidraw");
        // A missing coordinate extra reads as 0, which the check below treats as no initial
        // position.
        double initX = getIntent().getDoubleExtra("com.rentalor.vallnord.initX", 0);
        double initY = getIntent().getDoubleExtra("com.rentalor.vallnord.initY", 0);

        // target is compared with equals later in onCreate and in showButtons, so the intent is
        // expected to carry it.
        this.target = extrastr;

        if (extrapts != null) {
            this.itiPointsToDraw = extrapts;
        }

        if (extramyskipts != null)
            this.mySkiDraw = extramyskipts;

        if (extraslope != null) {
            this.srslopedraw = extraslope;

            // on parcours la liste de slopes du resort
            // et on recherche la slope
            // qui a pour identifiant le parametre passe en argument
            initSlopeForDraw();
        }

        if (sritiStr != null)
            this.sritidraw = sritiStr;

        // The MapView fills the window and the layout is added over it, so the findViewById calls
        // below find views from the overlay.
        this.mapView = new MapView(this, null, target);
        setContentView(mapView);

        // Create a LayoutInflater from the current context
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the RelativeLayout from the map.xml source file
        this.inflatedView = inflater.inflate(R.layout.map, this.rl);

        // Add the RelativeLayout to your current view
        addContentView(inflatedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both coordinates must be non-zero; if either is 0, the MapView keeps its own starting
        // position.
        if (initX != 0 && initY != 0) {
            this.mapView.initX = (float) initX;
            this.mapView.initY = (float) initY;
        }

        this.mapUpper = (ImageView) findViewById(R.id.mapupperid);
        this.mapSector = (ImageView) findViewById(R.id.mapsectorid);
        this.mapLower = (ImageView) findViewById(R.id.maplowerid);
        this.mapLowerTV = (TextView) findViewById(R.id.maplowertvid);

        this.zButton = (Button) this.findViewById(R.id.zbutton);
        this.zButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The button lights on press and zooms once on release. Returning true consumes the
                // press, so the release still reaches this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    zoomed = true;
                    zButton.setTextColor(Color.WHITE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    zButton.setTextColor(Color.BLACK);
                    mapView.onZoomPlus(null);
                }
                return true;
            }
        });

        this.dzButton = (Button) this.findViewById(R.id.dzbutton);
        // Same press and release handling as zButton, but zooming out through onZoomMoins.
        this.dzButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    zoomed = true;
                    dzButton.setTextColor(Color.WHITE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    dzButton.setTextColor(Color.BLACK);
                    mapView.onZoomMoins(null);
                }
                return true;
            }
        });

        this.initHomeButton(R.id.homebuttonid);
        this.skpCheckActivityReturn = true;
        this.initSecoursButton(R.id.callbuttonid);

        this.cmButton = (Button) this.findViewById(R.id.centerbuttonmapid);
        this.cmButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Press dims the button to half opacity and a move restores it. Release starts the
                // location search.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AlphaAnimation aa = new AlphaAnimation(1.0F,
                            0.5F);
                    aa.setDuration(100);
                    aa.setFillAfter(true);
                    cmButton.startAnimation(aa);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    AlphaAnimation aa = new AlphaAnimation(0.5F,
                            1.0F);
                    aa.setDuration(100);
                    aa.setFillAfter(true);
                    cmButton.startAnimation(aa);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // progess bar
                    String str1 = getResources().getString(R.string.pleasewait);
                    String str2 = getResources().getString(R.string.whilewedetloc);
                    // The dialog is indeterminate and cancelable; DUP's handler closes it, or the
                    // branch below closes it at once when GPS is off.
                    pd = ProgressDialog.show(Map.this, str1, str2, true, true);
                    // on test l'etat du gps
                    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Only the GPS provider is checked and used; when it is off, no DUP thread
                    // starts and an error dialog replaces the progress dialog.
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // a new search reads only this press's fix and match
                        cuLocation = null;
                        cuPoint = null;
                        DUP dup = new Map.DUP(Map.this);
                        dup.start();
                    } else {
                        pd.dismiss();
                        new AlertDialog.Builder(Map.this).
                                setIcon(R.drawable.error).
                                setTitle(R.string.ErrorKey).
                                setMessage(R.string.NoGpsKey).show();
                    }

                    // Release restores full opacity whether or not the search started.
                    AlphaAnimation aa = new AlphaAnimation(0.5F,
                            1.0F);
                    aa.setDuration(100);
                    aa.setFillAfter(true);
                    cmButton.startAnimation(aa);
                }
                return true;
            }
        });

        this.mGallery = (Gallery) findViewById(R.id.mapgallery);
        GalleryAdapter ga = new Map.GalleryAdapter(this);
        this.mGallery.setAdapter(ga);
        // Index 3 centres the fourth MAP_ICONS entry when the map opens.
        this.mGallery.setSelection(3);
        this.mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View layout, int position, long id) {
                // pour garder le bon apercu sur la gallery
                // lorsque l'on selectionne une icone
                if (gsi != null) {
                    // The previously clicked icon goes back to full opacity and the new one is
                    // dimmed to half, so only the last clicked icon looks selected.
                    AlphaAnimation aa = new AlphaAnimation(0.5F,
                            1.0F);
                    aa.setDuration(100);
                    aa.setFillAfter(true);
                    gsi.setAnimation(aa);
                }
                AlphaAnimation aa = new AlphaAnimation(1.0F,
                        0.5F);
                layout.setAnimation(aa);
                aa.setFillAfter(true);
                gsi = layout;

                // A second click on the selected position clears itemSelection to -1 and just
                // redraws. Any other position is recorded and its data loads on a ProcessIconData
                // thread, whose handler redraws and closes this dialog.
                if (itemSelection == position) {
                    itemSelection = -1;
                    mapView.invalidate();
                } else {
                    itemSelection = position;
                    String str1 = getResources().getString(R.string.pleasewait);
                    String str2 = getResources().getString(R.string.whilewebicon);
                    pd = ProgressDialog.show(Map.this, str1, str2, true, true);
                    ProcessIconData pid = new Map.ProcessIconData(Map.this, position);
                    pid.start();
                }
            }
        });
        this.mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // position indexes MAP_ICONS, the same array the adapter counts, so the lower caption
                // follows the centred icon.
                String txt = getResources().getString(AppConfigMap.MAP_ICONS[position].libCoverId);
                mapLowerTV.setText(txt);
                mapView.invalidate();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // affichage d'un bandeau supplementaire
        // en fonction du type de vue demande
        ltv = (TextView) this.inflatedView.findViewById(R.id.ltv);
        // The domain view hides the itinerary banner; the itinerary view shows it slightly faded
        // and fills it with the sections of the slope named by srslopedraw.
        if (target.equals(ParamUtil.DOMAINE)) {
            this.ltv.setVisibility(View.INVISIBLE);
        } else if (target.equals(ParamUtil.ITINERAIRE)) {
            AlphaAnimation aa = new AlphaAnimation(1.0F, 0.75F);
            aa.setDuration(100);
            aa.setFillAfter(true);
            this.ltv.startAnimation(aa);

            // (1) recuperation des libelles des slopes
            //     a partir d'un parcours
            List<SlopeMarker> listSlopeMarker = new ArrayList<SlopeMarker>();

            // Same search as initSlopeForDraw. One SlopeMarker is made per sub-slope, each holding
            // the slope's name and that sub-slope's colour; with no slopes or no match the list
            // stays empty and the banner text is empty.
            if (WebAccess.slopes.getSlopesSize() > 0) {
                Iterator<Slope> itSlopes = WebAccess.slopes.getSlopes().iterator();
                Slope slopeDraw = null;
                while (itSlopes.hasNext()) {
                    Slope slope = itSlopes.next();
                    if (slope.getId().equals(this.srslopedraw)) {
                        slopeDraw = slope;
                        break;
                    }
                }
                if (slopeDraw != null) {
                    for (int j = 0; j < slopeDraw.getListSubSlope().size(); j++) {
                        SubSlope s = slopeDraw.getListSubSlope().get(j);
                        SlopeMarker sm = new SlopeMarker();
                        sm.name = slopeDraw.getName();
                        sm.color = s.getColor();
                        listSlopeMarker.add(sm);
                    }
                }
            }

            // (2) On genere le visuel du descriptif du parcours
            String result = "";
            // Each marker becomes one HTML line in its sub-slope's colour: the first is prefixed
            // with the startstr text and the rest with their index. Example: sub-slopes green then
            // red on slope A give a green line of startstr plus A, then a red line "1: A". A
            // colour other than these five adds no line, but its name still goes to itiOnMaps.
            for (int i = 0; i < listSlopeMarker.size(); i++) {
                if (i == 0) {
                    String str = "";
                    if (listSlopeMarker.get(i).color == Color.GREEN) {
                        str = "<font color='#00FF00'>" + this.getResources().getString(R.string.startstr) + " " + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.RED) {
                        str = "<font color='#FF0000'>" + this.getResources().getString(R.string.startstr) + " " + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.BLUE) {
                        str = "<font color='#0000FF'>" + this.getResources().getString(R.string.startstr) + " " + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.GRAY) {
                        str = "<font color='#C0C0C0'>" + this.getResources().getString(R.string.startstr) + " " + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.BLACK) {
                        str = "<font color='#FFFFFF'>" + this.getResources().getString(R.string.startstr) + " " + listSlopeMarker.get(i).name + "</font><br />";
                    }
                    result += str;
                } else {
                    String str = "";
                    if (listSlopeMarker.get(i).color == Color.GREEN) {
                        str = "<font color='#00FF00'>" + String.format("%d: ", i) + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.RED) {
                        str = "<font color='#FF0000'>" + String.format("%d: ", i) + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.BLUE) {
                        str = "<font color='#0000FF'>" + String.format("%d: ", i) + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.GRAY) {
                        str = "<font color='#C0C0C0'>" + String.format("%d: ", i) + listSlopeMarker.get(i).name + "</font><br />";
                    } else if (listSlopeMarker.get(i).color == Color.BLACK) {
                        str = "<font color='#000000'>" + String.format("%d: ", i) + listSlopeMarker.get(i).name + "</font><br />";
                    }
                    result += str;
                }
                // (3) on rempli la liste des slopes
                //     qui sont dessinees sur Maps
                WebAccess.itiOnMaps.add(listSlopeMarker.get(i).name);
            }
            // Html.fromHtml turns the font tags and line breaks into styled text for the banner.
            this.ltv.setText(Html.fromHtml(result));
        }

        this.showButtons();
    }

    public void processSelection(int id) {
    }

    /**
     * Hides every overlay control so only the map is visible; showButtons brings back the set that
     * suits the current target.
     */
    public void hideButtons() {
        if (this.gsi != null) {
            AlphaAnimation aa = new AlphaAnimation(0.5F,
                    1.0F);
            aa.setDuration(100);
            aa.setFillAfter(true);
        }
        this.cmButton.setVisibility(View.INVISIBLE);
        this.mGallery.setVisibility(View.INVISIBLE);
        this.ltv.setVisibility(View.INVISIBLE);

        this.skpHomeButton.setVisibility(View.INVISIBLE);
        this.skpSecoursButton.setVisibility(View.INVISIBLE);

        this.mapUpper.setVisibility(View.INVISIBLE);
        this.mapSector.setVisibility(View.INVISIBLE);
        this.mapLower.setVisibility(View.INVISIBLE);
        this.mapLowerTV.setVisibility(View.INVISIBLE);

        this.areButtonsVisible = false;
    }

    /**
     * The centre, home and call buttons and the upper banner appear in both modes. The gallery and
     * the sector and lower banners appear only for the domain target, and the itinerary banner
     * only for the itinerary target. A target matching neither leaves those views as they were.
     */
    public void showButtons() {
        if (this.gsi != null) {
            AlphaAnimation aa = new AlphaAnimation(0.5F,
                    1.0F);
            aa.setDuration(100);
            aa.setFillAfter(true);
        }
        this.cmButton.setVisibility(View.VISIBLE);
        if (this.target.equals(ParamUtil.DOMAINE)) {
            this.mGallery.setVisibility(View.VISIBLE);
            this.mapSector.setVisibility(View.VISIBLE);
            this.mapLower.setVisibility(View.VISIBLE);
            this.mapLowerTV.setVisibility(View.VISIBLE);
            this.ltv.setVisibility(View.INVISIBLE);
        } else if (this.target.equals(ParamUtil.ITINERAIRE)) {
            this.mGallery.setVisibility(View.INVISIBLE);
            this.mapSector.setVisibility(View.INVISIBLE);
            this.mapLower.setVisibility(View.INVISIBLE);
            this.mapLowerTV.setVisibility(View.INVISIBLE);
            this.ltv.setVisibility(View.VISIBLE);
        }

        this.skpHomeButton.setVisibility(View.VISIBLE);
        this.skpSecoursButton.setVisibility(View.VISIBLE);

        this.mapUpper.setVisibility(View.VISIBLE);

        this.areButtonsVisible = true;
    }

    /**
     * Supplies the gallery with one icon per MAP_ICONS entry; both the item and the id of an entry
     * are its position.
     */
    public class GalleryAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Map mContext;

        public GalleryAdapter(Map c) {
            mContext = c;
        }

        public int getCount() {
            return AppConfigMap.MAP_ICONS.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new ImageView on each call. Screens narrower than 480 px get 80 by 100 items,
         * wider ones 120 by 100.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(mContext);

            i.setImageResource(AppConfigMap.MAP_ICONS[position].iconCoverId);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels < 480) {
                i.setLayoutParams(new Gallery.LayoutParams(80, 100));
            } else {
                i.setLayoutParams(new Gallery.LayoutParams(120, 100));
            }
            i.setScaleType(ImageView.ScaleType.CENTER);
            i.setBackgroundResource(mGalleryItemBackground);

            return i;
        }

        /**
         * Halves with each step from the centre: offset 0 gives 1, offset 1 or -1 gives 0.5, and
         * offset 2 gives 0.25.
         */
        public float getScale(boolean focused, int offset) {
            return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
        }

    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER is passed on to this activity's caller and this activity closes, so the
        // same code keeps unwinding the activity stack.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        }
    }

    // ***************************************************************************************************
    //
    // Pour Etre notifie lorsque la localisation est acquise
    //
    // ***************************************************************************************************
    public void onLocationChanged(Location location) {
        // Runs on DUP's Looper thread. Updates are removed at once so only the first fix is kept;
        // the DUP timer reads cuLocation on its next tick.
        cuLocation = location;
        lm.removeUpdates(this);
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    // ***************************************************************************************************
    //
    // Classe DUP
    //
    // ***************************************************************************************************
    /**
	 * Thread qui permet ne donner la localisation de l'utilisateur
	 */
    static class DUP extends Thread {
        /**
         * The activity whose LocationManager, cuLocation, cuPoint, mapView and pd this thread
         * reads and writes.
         */
        Map instance = null;
        /**
         * Ticks once a second on its own thread; the task polls cuLocation instead of being woken
         * by onLocationChanged.
         */
        Timer timer = new Timer();
        /**
         * Counts ticks that found no location; only the timer task reads or changes it.
         */
        int pass = 0;

        public DUP(Map map) {
            this.instance = map;
        }

        public void run() {
            // requestLocationUpdates delivers callbacks on the calling thread's Looper, so this
            // thread needs one before registering. Looper.loop below keeps the thread running to
            // receive onLocationChanged, until the timer quits it with its answer.
            Looper.prepare();
            final Looper looper = Looper.myLooper();

            instance.lm = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
            // A minimum time and distance of 0 ask for every update; onLocationChanged keeps the
            // first one and unregisters.
            instance.lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, instance);

            this.timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    if (Map.isLogged)
                        Log.v(Map.TAG, "pass : " + pass);
                    // Gives up on the tick at about nine seconds: pass is 0 on the first tick at 0
                    // s and reaches 9 on the tick at 9 s. Updates are removed, the timer and
                    // looper stop, and the handler gets -1; the same run then only increments
                    // pass.
                    if (pass >= 9 && instance.cuLocation == null) {
                        instance.lm.removeUpdates(instance);
                        timer.cancel();
                        looper.quit();
                        handler.sendEmptyMessage(-1);
                    }
                    // With a fix, the timer and looper stop before the matching, so the search
                    // runs once per press.
                    if (instance.cuLocation != null) {
                        timer.cancel();
                        looper.quit();

                        // on cherche si la localisation courante
                        // est autuor d'un point GPS
                        // on va parcourir toute les slopes a l'affichage
                        // slope1 si elle est active : on parcourt tous les points
                        // suivant le parcours et on calcule la distence
                        // on garde le point le plus proche s'il ne depasse pas 50m

                        boolean gpsTrouve = false;
                        // Starts far above the 50 m limit, so the first point within range always
                        // becomes the best so far.
                        float prev = 99999.0f;

                        // The search goes through slopes, then sub-slopes, then points. The first
                        // sub-slope holding any point within 50 m is scanned to its end for its
                        // closest such point, then both outer loops stop. Example: points at 40 m
                        // then 30 m in that sub-slope give the 30 m point, even if a later slope
                        // has one at 5 m.
                        for (Slope slope : WebAccess.slopes.getSlopes()) {
                            if (gpsTrouve)
                                break;
                            Iterator<SubSlope> itSubSlope = slope.iterator();
                            while (itSubSlope.hasNext() && !gpsTrouve) {
                                SubSlope subSlope = itSubSlope.next();
                                Iterator<GPSPoint> itGps = subSlope.getListGps().iterator();
                                while (itGps.hasNext()) {
                                    GPSPoint gpsPoint = itGps.next();
                                    double latitude = gpsPoint.latitude;
                                    double longitude = gpsPoint.longitude;
                                    float results[] = new float[3];
                                    // results[0] receives the distance in metres between the fix
                                    // and this point.
                                    Location.distanceBetween(instance.cuLocation.getLatitude(), instance.cuLocation.getLongitude(),
                                            latitude, longitude, results);
                                    if (results[0] < 50f) {
                                        if (results[0] < prev) {
                                            instance.cuPoint = gpsPoint;
                                            gpsTrouve = true;
                                            prev = results[0];
                                        }
                                    }
                                }
                            }
                        }
                        // si pas de point GPS trouve
                        // alors la position actuelle de l'utilisateur
                        // ne correspond a rien
                        if (instance.cuPoint == null) {
                            handler.sendEmptyMessage(0);
                        } else {
                            // cuPoint was cleared when the button was pressed, so it is non-null
                            // only when this search found a match.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        pass++;
                    }
                }
            }, 0, 1000);
            // Blocks here, delivering location callbacks, until the timer quits the looper; run
            // then returns and the thread ends.
            Looper.loop();

        }

        /**
         * Created when DUP is constructed on the UI thread, so handleMessage runs there and may
         * touch views. The what value is -1 when no fix came in time, 0 when no slope point lies
         * within 50 m, and 1 when a point matched.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    Alerter a = new Alerter(instance,
                            instance.getResources().getString(R.string.ErrorKey),
                            instance.getResources().getString(R.string.LocationDenied));
                    a.start();
                } else if (msg.what == 1) {
                    // Scrolls to the matched point's map coordinates locationX and locationY, not
                    // its latitude and longitude.
                    float cx = (float) instance.cuPoint.locationX;
                    float cy = (float) instance.cuPoint.locationY;
                    if (isLogged)
                        Log.v(TAG, "prescroll : cx : " + cx + ", cy : " + cy);
                    instance.mapView.pscrollTo(cx, cy, true);
                } else if (msg.what == 0) {
                    new AlertDialog.Builder(instance).
                            setIcon(R.drawable.error).
                            setTitle(R.string.ErrorKey).
                            setMessage(R.string.CurrentLocationTooFarFromResortKey).show();
                }
                // Every outcome closes the progress dialog shown by the centre button.
                instance.pd.dismiss();
            }
        };
    }

    // ***************************************************************************************************
    //
    // Classe ProcessIconData
    //
    // ***************************************************************************************************
    /**
	 * Thread qui permet de dclencher la lecture du fichier
	 * de description des points GPS a dessiner sur chaque fonds carte
	 */
    static class ProcessIconData extends Thread {
        Map instance = null;
        /**
         * Gallery position of the clicked icon, used as the index into MAP_ICONS and passed to the
         * fetch.
         */
        private int id;

        public ProcessIconData(Map map, int i) {
            this.instance = map;
            this.id = i;
        }

        public void run() {
            // The logged id is one-based: gallery position 0 logs as 1.
            if (isLogged)
                Log.v(TAG, "identifiant choix menu coverflow : " + (id + 1));

            // The slope states type reloads them and the friends type needs no data. Every other
            // type fetches icon data for this id.
            if (AppConfigMap.MAP_ICONS[id].type == ParamUtil.MAP_TYPE_I_ETAT_PISTE) {
                // parse the slope states
                if (!WebAccess.parseXmlSlopeStates()) {
                    handler.sendEmptyMessage(0);
                    return;
                }
            } else if (AppConfigMap.MAP_ICONS[id].type == ParamUtil.MAP_TYPE_I_MES_AMIS) {
                // nothing to fetch for this type
            } else {
                if (!WebAccess.fetchIconDataForResortAndIdInContext(id, instance)) {
                    handler.sendEmptyMessage(0);
                    return;
                }
            }
            // Success and both failure paths send the same empty message, and the handler ignores
            // what. The map therefore always redraws and the dialog always closes.
            handler.sendEmptyMessage(0);
        }

        // send message back to Activity when thread has finished
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the UI thread, because the handler was created when the thread object
                // was built in the gallery click listener.
                instance.mapView.invalidate();
                instance.pd.dismiss();
            }
        };
    }
}
