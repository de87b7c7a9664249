/*
 * Runs the daily chart screen for the current station: a pager with a wind page and a wave page, a
 * row of weekday labels for the chosen period, a list of points, and a pinnable scale panel whose
 * top and bottom labels show the maximum and minimum for the visible page. The selected flags
 * array is handed by reference to PointAdapter, WindFragment and WaveFragment, so a day marked in
 * one is seen by the others, and onScroll clears it for all. Requests report back through the
 * initializer and finalizer handlers: a successful daily reply starts the hourly request, a
 * successful hourly reply rebuilds the view, and a failure restores the previous period.
 */
package com.sellavan.weather;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Locale;

public class ChartFragment extends Fragment{
    private ListView listView;
    private WindFragment windFragment;
    private WaveFragment waveFragment;
    private ChartAdapter adapter;
    private ViewPager chartPager;
    private DotsIndicator indicator;
    private ProgressBar pgs;
    private TextView name,date_from,date_to,chartType,topLabel,bottomLabel;
    private ImageView pin;
    private ViewGroup weekContainer;
    private ArrayList<String> days;
    private ArrayList<TextView>dayLabels;
    private View back;
    private ViewPager viewPager;
    private FragmentActivity activity;
    private PointAdapter pointAdapter;
    /**
     * One flag per weekday label position, shared with the point list and both chart pages;
     * Boolean elements start as null, so the constructor sets each to false to keep later unboxing
     * from throwing.
     */
    private Boolean selected[]=new Boolean[50];
    /**
     * The given pager is the outer one: the back-to-current button moves it to page 0, and
     * PointAdapter receives it too.
     */
    public ChartFragment(ViewPager viewPager){
        super();
        this.viewPager=viewPager;
        for (int i=0;i<selected.length;i++){
            selected[i]=false;
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Index 0 is Sunday; updateView picks a name with weekDay modulo 7, so a period starting
        // on weekday 5 with four days reads Fri, Sat, Sun, Mon.
        days=new ArrayList<>();
        days.add("Sun");
        days.add("Mon");
        days.add("Tue");
        days.add("Wed");
        days.add("Thu");
        days.add("Fri");
        days.add("Sat");
    }
    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_chart, container, false);
        chartPager=view.findViewById(R.id.chart_viewpager);
        indicator=view.findViewById(R.id.indicator);
        pgs=view.findViewById(R.id.pgs);
        name=view.findViewById(R.id.station_daily);
        date_from=view.findViewById(R.id.from_date_daily);
        date_to=view.findViewById(R.id.to_date_daily);
        chartType=view.findViewById(R.id.chart_type);
        weekContainer=view.findViewById(R.id.container);
        listView=view.findViewById(R.id.point_list);
        pin=view.findViewById(R.id.pin);
        topLabel=view.findViewById(R.id.top_label);
        bottomLabel=view.findViewById(R.id.bottom_label);
        activity=getActivity();
        // The point list starts with empty time and value arrays and shares the selected flags
        // with the chart pages.
        int empty[]={};
        String[]times={};
        pointAdapter=new PointAdapter(activity,selected,viewPager,R.layout.point_layout,times,empty);
        listView.setAdapter(pointAdapter);
        // Keeps a time already stored in uTime and falls back to the current clock only while it
        // is still 0.
        Utility.Time.uTime = Utility.Time.uTime==0 ? System.currentTimeMillis() :
                Utility.Time.uTime;
        // Must run before the chart pages are built, because it creates the dayLabels list they
        // receive in their constructors.
        updateView();
        windFragment=new WindFragment(selected,dayLabels);
        waveFragment=new WaveFragment(selected,dayLabels);
        windFragment.setListView(listView);
        waveFragment.setListView(listView);
        // The pages are given the activity's fragment manager; the dots indicator is bound only
        // after the adapter is set, so it has pages to count.
        adapter=new ChartAdapter(activity.getSupportFragmentManager(),windFragment,waveFragment);
        chartPager.setAdapter(adapter);
        indicator.setViewPager(chartPager);
        chartPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Page 0 is wind in speed units and page 1 is wave height in length units. Values
                // under 10 keep one decimal; larger ones are cast to int, which truncates, and
                // padded to two digits, so 7.4 shows as 7.4 and 12.8 as 12.
                switch (position){
                    case 0:
                        chartType.setText("Wind Speed");
                        if (Utility.getMaxWind()<10)
                            topLabel.setText(
                                    String.format(Locale.ENGLISH, "%.1f", Utility.getMaxWind())
                                            + Stations.unit.speed);
                        else
                            topLabel.setText(
                                    String.format(Locale.ENGLISH, "%02d", (int) Utility.getMaxWind())
                                            + Stations.unit.speed);
                        if (Utility.getMinWind()<10)
                            bottomLabel.setText(
                                    String.format(Locale.ENGLISH, "%.1f", Utility.getMinWind())
                                            + Stations.unit.speed);
                        else
                            bottomLabel.setText(
                                    String.format(Locale.ENGLISH, "%02d", (int) Utility.getMinWind())
                                            + Stations.unit.speed);
                        break;
                    case 1:
                        chartType.setText("Wave Height");
                        if (Utility.getMaxWave()<10)
                            topLabel.setText(
                                    String.format(Locale.ENGLISH, "%.1f", Utility.getMaxWave())
                                            + Stations.unit.length);
                        else
                            topLabel.setText(
                                    String.format(Locale.ENGLISH, "%02d", (int) Utility.getMaxWave())
                                            + Stations.unit.length);
                        if (Utility.getMinWave()<10)
                            bottomLabel.setText(
                                    String.format(Locale.ENGLISH, "%.1f", Utility.getMinWave())
                                            + Stations.unit.length);
                        else
                            bottomLabel.setText(
                                    String.format(Locale.ENGLISH, "%02d", (int) Utility.getMinWave())
                                            + Stations.unit.length);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pin.setOnClickListener((v)->{
            View scale_frame=view.findViewById(R.id.scale_frame);
            // the tag tells whether the scale is pinned open
            pin.setTag(pin.getTag()==null ? false : pin.getTag());
            // Pinned: a tap unpins, showing the hollow icon and hiding the scale. Not pinned: the
            // scale shows for three seconds while the pin is turned a quarter, then the timer
            // hides it and turns the pin back.
            if ((Boolean) pin.getTag()){
                pin.setImageDrawable(getResources().getDrawable(R.drawable.pin_hollow,activity.getTheme()));
                scale_frame.setVisibility(View.GONE);
                pin.setTag(false);
            }else{
                pin.setRotation(270f);
                scale_frame.setVisibility(View.VISIBLE);
                // The one-second ticks do nothing; only the finish after 3000 ms matters.
                CountDownTimer timer=new CountDownTimer(3000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        // a long press meanwhile has pinned the scale open
                        if (!(Boolean) pin.getTag())
                            scale_frame.setVisibility(View.GONE);
                        pin.setRotation(0f);
                    }
                };
                timer.start();
                // The labels are refreshed from the visible page on every reveal, not only when
                // the page changes, so the scale shows what Utility reports at that moment.
                if (chartPager.getCurrentItem()==0){
                    if (Utility.getMaxWind()<10)
                        topLabel.setText(
                                String.format(Locale.ENGLISH, "%.1f", Utility.getMaxWind())
                                        + Stations.unit.speed);
                    else
                        topLabel.setText(
                                String.format(Locale.ENGLISH, "%02d", (int) Utility.getMaxWind())
                                        + Stations.unit.speed);
                    if (Utility.getMinWind()<10)
                        bottomLabel.setText(
                                String.format(Locale.ENGLISH, "%.1f", Utility.getMinWind())
                                        + Stations.unit.speed);
                    else
                        bottomLabel.setText(
                                String.format(Locale.ENGLISH, "%02d", (int) Utility.getMinWind())
                                        + Stations.unit.speed);
                }else{
                    if (Utility.getMaxWave()<10)
                        topLabel.setText(
                                String.format(Locale.ENGLISH, "%.1f", Utility.getMaxWave())
                                        + Stations.unit.length);
                    else
                        topLabel.setText(
                                String.format(Locale.ENGLISH, "%02d", (int) Utility.getMaxWave())
                                        + Stations.unit.length);
                    if (Utility.getMinWave()<10)
                        bottomLabel.setText(
                                String.format(Locale.ENGLISH, "%.1f", Utility.getMinWave())
                                        + Stations.unit.length);
                    else
                        bottomLabel.setText(
                                String.format(Locale.ENGLISH, "%02d", (int) Utility.getMinWave())
                                        + Stations.unit.length);
                }
            }
        });
        // A long press pins the scale open until the next tap. Returning true consumes the press,
        // so the tap listener does not also run and undo the pin.
        pin.setOnLongClickListener((v)->{
            View scale_frame=view.findViewById(R.id.scale_frame);
            pin.setImageDrawable(getResources().getDrawable(R.drawable.pin_solid,activity.getTheme()));
            scale_frame.setVisibility(View.VISIBLE);
            pin.setTag(true);
            if (chartPager.getCurrentItem()==0){
                if (Utility.getMaxWind()<10)
                    topLabel.setText(
                            String.format(Locale.ENGLISH, "%.1f", Utility.getMaxWind())
                                    + Stations.unit.speed);
                else
                    topLabel.setText(
                            String.format(Locale.ENGLISH, "%02d", (int) Utility.getMaxWind())
                                    + Stations.unit.speed);
                if (Utility.getMinWind()<10)
                    bottomLabel.setText(
                            String.format(Locale.ENGLISH, "%.1f", Utility.getMinWind())
                                    + Stations.unit.speed);
                else
                    bottomLabel.setText(
                            String.format(Locale.ENGLISH, "%02d", (int) Utility.getMinWind())
                                    + Stations.unit.speed);
            }else{
                if (Utility.getMaxWave()<10)
                    topLabel.setText(
                            String.format(Locale.ENGLISH, "%.1f", Utility.getMaxWave())
                                    + Stations.unit.length);
                else
                    topLabel.setText(
                            String.format(Locale.ENGLISH, "%02d", (int) Utility.getMaxWave())
                                    + Stations.unit.length);
                if (Utility.getMinWave()<10)
                    bottomLabel.setText(
                            String.format(Locale.ENGLISH, "%.1f", Utility.getMinWave())
                                    + Stations.unit.length);
                else
                    bottomLabel.setText(
                            String.format(Locale.ENGLISH, "%02d", (int) Utility.getMinWave())
                                    + Stations.unit.length);
            }
            return true;
        });
        // The date picker is started from the activity, so its result goes to the activity's
        // onActivityResult rather than to this fragment's.
        view.findViewById(R.id.set_date).setOnClickListener((v)->{
            Intent intent=new Intent(activity,MenuActivity.class);
            activity.startActivityForResult(intent,Utility.DATE_PICKER);
        });
        view.findViewById(R.id.back2current).setOnClickListener((v)->{
            viewPager.setCurrentItem(0);
        });
        // Losing focus clears every day selection through onScroll.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                onScroll();
            }
        });
        return view;
    }
    /**
     * Rebuilds the weekday row from Stations.from and Stations.dailyPeriod and refreshes the date
     * range text; a new dayLabels list is made on each call, which is why it is passed again to
     * both chart pages.
     */
    public void updateView(){
        dayLabels=new ArrayList<>();
        name.setText(Stations.currentStation.EName);
        weekContainer.removeAllViews();
        // Widens the period to whole days, from 00:00:00 on the first day to 23:59:59 on the last.
        Stations.from.second=0;
        Stations.from.min=0;
        Stations.from.hour=0;
        Stations.to.second=59;
        Stations.to.min=59;
        Stations.to.hour=23;
        // The adjusted times go to milliseconds and back, and the weekDay, day, Month and year
        // read below come from these converted objects.
        Stations.to=Utility.Time.convertTime(Utility.Time.toMillis(Stations.to));
        Stations.from=Utility.Time.convertTime(Utility.Time.toMillis(Stations.from));
        // One label per entry in dailyPeriod, starting at the first day's weekday; with no entries
        // the row stays empty.
        int k=Stations.dailyPeriod.size();
        for (int i=Stations.from.weekDay;i<Stations.from.weekDay+k;i++){
            TextView textView=new TextView(activity);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    ,ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(activity.getResources().getColor(R.color.appLight,activity.getTheme()));
            textView.setTextSize(15);
            textView.setText(days.get(i%7));
            weekContainer.addView(textView);
            dayLabels.add(textView);
            // A weight-1 space goes between labels but not after the last, so three days give
            // label, space, label, space, label, spread evenly across the row.
            if (i<Stations.from.weekDay+k-1){
                Space space=new Space(activity);
                space.setLayoutParams(new LinearLayout.LayoutParams(
                        0,ViewGroup.LayoutParams.MATCH_PARENT,1f));
                weekContainer.addView(space);
            }
        }
        if (windFragment!=null){
            windFragment.setDayLabels(dayLabels);
        }
        if (waveFragment!=null){
            waveFragment.setDayLabels(dayLabels);
        }
        date_from.setText(Stations.from.day+" "+Stations.from.Month+" "+ Stations.from.year);
        date_to.setText(Stations.to.day+" "+Stations.to.Month+" "+ Stations.to.year);
        // The chart adapter is still null on the first call from onCreateView.
        if (adapter!=null)
            adapter.notifyDataSetChanged();
        pointAdapter.notifyDataSetChanged();
    }
    /**
     * Shows the progress bar when a request starts; it runs on the main looper so it may touch
     * views.
     */
    public Handler initializer = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            pgs.setVisibility(View.VISIBLE);
            super.handleMessage(msg);
        }
    };
    /**
     * arg1 says which request replied; other values are ignored.
     */
    public Handler finalizer = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1){
                case Stations.DAILY_PERIOD_API:{
                    dailyPeriodResSelect(msg);
                    break;
                }
                case Stations.HOURLY_PERIOD_API:{
                    hourlyPeriodResSelect(msg);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * what carries the status: 200 parses the body, 0 means no server response, and any other
     * value shows the body text as the error.
     */
    private void dailyPeriodResSelect(Message msg){
        String res;
        switch (msg.what){
            case 200:{
                res=(String)msg.obj;
                Stations.dailyPeriod=Stations.processDateResponse(res);
                // Chains the hourly request with the same handlers, so the progress bar stays up
                // until the hourly reply arrives.
                Stations.requestPeriodHourly(activity, initializer, finalizer);
                break;
            }
            case 0:{
                Toast.makeText(activity,
                        activity.getString(R.string.welcome_no_server_response),
                        Toast.LENGTH_LONG).show();
                pgs.setVisibility(View.INVISIBLE);
                // On failure the period falls back to the one HomeActivity kept before this
                // request.
                Stations.from=HomeActivity.prevFrom;
                Stations.to=HomeActivity.prevTo;
                break;
            }
            default:{
                res=(String)msg.obj;
                Toast.makeText(activity,res,Toast.LENGTH_LONG).show();
                pgs.setVisibility(View.INVISIBLE);
                Stations.from=HomeActivity.prevFrom;
                Stations.to=HomeActivity.prevTo;
                break;
            }
        }
    }
    private void hourlyPeriodResSelect(Message msg){
        String res;
        switch (msg.what){
            case 200:{
                res=(String)msg.obj;
                // Only this success path hides the progress bar and redraws the view with the new
                // data.
                Stations.hourlyPeriod=Stations.processHourlyResponse(res);
                pgs.setVisibility(View.INVISIBLE);
                updateView();
                break;
            }
            case 0:{
                Toast.makeText(activity,
                        activity.getString(R.string.welcome_no_server_response),
                        Toast.LENGTH_LONG).show();
                pgs.setVisibility(View.INVISIBLE);
                Stations.from=HomeActivity.prevFrom;
                Stations.to=HomeActivity.prevTo;
                break;
            }
            default:{
                res=(String)msg.obj;
                Toast.makeText(activity,res,Toast.LENGTH_LONG).show();
                pgs.setVisibility(View.INVISIBLE);
                Stations.from=HomeActivity.prevFrom;
                Stations.to=HomeActivity.prevTo;
                break;
            }
        }
    }
    /**
     * Only passes the result on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Clears the flag and highlight of each shown label, restoring the light colour and normal
     * style, then tells the point list to redraw with nothing selected.
     */
    public void onScroll(){
        for (int i=0;i<dayLabels.size();i++){
            selected[i]=false;
            dayLabels.get(i).setTextColor(getResources().getColor(R.color.appLight,activity.getTheme()));
            dayLabels.get(i).setTypeface(dayLabels.get(i).getTypeface(),Typeface.NORMAL);
        }
        pointAdapter.notifyDataSetChanged();
    }
}
