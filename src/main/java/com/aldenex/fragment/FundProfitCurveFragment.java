/*
 * Shows a fund's performance charts in two modes. For the two web types, a WebView loads a hosted
 * chart page. For the day, week and month types, two MPAndroidChart views are drawn natively. In
 * native mode, getData asks FundApi for a date window and the reply arrives through the EventBus
 * subscriber getFundChartData; initChartData or UpdataChartData then pairs fund rows with market
 * rows, and setChartData or addChartData turns them into chart entries. The combined chart holds
 * candles plus an optional market line, and the bar chart holds grouped net-value and
 * investor-count bars; coupled gesture and selection listeners keep the two charts' scrolling and
 * highlights in step. Dragging to an edge requests the preceding window, which is prepended to the
 * shared history lists.
 */
package com.aldenex.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sybetor.app.R;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.DensityUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.ProfitPercentFormatter;
import com.aldenex.view.mychart.ChineseUnitAxisFormatter;
import com.aldenex.view.mychart.CoupleChartGestureListener;
import com.aldenex.view.mychart.MyBottomMarkerView;
import com.aldenex.view.mychart.MyComibedChart;
import com.aldenex.view.mychart.MyFundBarChart;
import com.aldenex.view.mychart.MyLeftMarkerView;
import com.aldenex.view.mychart.MyMiddleMarkerView;
import com.aldenex.vo.FundChart;
import com.aldenex.vo.KLineBean;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The main-looper handler, the WebView client, the chart listeners and the EventBus callback all
 * read and write the fields below, so every field is touched on the UI thread.
 */
@LayoutId(value = R.layout.fragment_profit_curve)
public class FundProfitCurveFragment extends MyBaseFragment {
    /**
     * Candle chart, with an optional market-comparison line on the same left axis, whose labels
     * come from ProfitPercentFormatter.
     */
    @ViewId
    MyComibedChart combinedchart;

    private YAxis combinedchartAxisLeft;
    private YAxis combinedchartAxisRight;
    private YAxis barchartAxisLeft;
    private YAxis barchartAxisRight;
    private XAxis barchartXAxis;
    /**
     * Days from the server's first record (FundChart.getFirst) until now. Paging stops once the
     * requested window size reaches this count.
     */
    private int maxDay;
    /**
     * Days from the start time given to setFundId until now. getData uses it to cap the first
     * window so it never reaches before that start.
     */
    private int gapCount;
    private int tempIndexDay;
    /**
     * Total days already requested for the day type. indexweek and indexmoth do the same for weeks
     * and months; upDataGetData grows them, and they are reset on every type or fund change.
     */
    private int indexday = 60;
    private int indexweek = 365;
    private int indexmoth = 2000;
    private String firstTime;
    /**
     * End of the page currently in flight. If that page fails, getFundChartData copies it back
     * into beforDayTime.
     */
    private String tempBeforTime;
    /**
     * Start of the oldest window requested so far. It must stay a numeric string, because
     * upDataGetData reads it with Long.parseLong.
     */
    private String beforDayTime;
    /**
     * "0", "1" or "2" for day, week and month. It stays empty until a native type is picked, and
     * neither request method sends anything while it is blank.
     */
    private String curType = "";
    private long fundId;
    /**
     * False until a first non-empty reply has been drawn. getFundChartData uses it to choose
     * between a full build and UpdataChartData.
     */
    private boolean firstEnter;
    /**
     * Set when the merged history comes out empty, so that the next non-empty reply rebuilds the
     * data sets through setChartData instead of refilling them.
     */
    private boolean isempty;
    /**
     * True right after a type switch. It makes getFundChartData append a today point and
     * addChartData jump to the newest point; postTouch, Arriveborder and addChartData clear it.
     */
    private boolean changeType;
    private boolean alreadyShow;
    /**
     * True while an older page is in flight. It blocks further edge requests until a reply
     * arrives.
     */
    private boolean isscroll;
    private boolean isFundDetailNext;
    /**
     * Baseline market price from the reply. Each market point is plotted as close /
     * firstClosePrice - 1.
     */
    private float firstClosePrice;
    private FundApi fundApi;
    private FundChart.LastFundChartData lastDpData;
    private List<FundChart.FundChartHisData> testData;
    /**
     * Merged market history, oldest first. Entry i must belong to fund row i, because the entry
     * loops read dpDatas.get(i) for each fund index.
     */
    private LinkedList<FundChart.DPChartData> dpChartHisDatas;
    /**
     * Merged fund history, oldest first. UpdataChartData prepends older pages here.
     */
    private LinkedList<FundChart.FundChartHisData> fundChartHisDatas;

    @ViewId
    WebView chart_web;
    // 分时线、日K、周K、月K选择
    @ViewId
    RadioGroup fundChart_type;
    @ViewId
    RelativeLayout line_chart;
    @ViewId
    CheckedTextView chart_contrast;
    //分时线选择按钮
    @ViewId
    RadioButton choose_chartline;

    private LineData lineData;
    private LineDataSet tradePriceSet;
    private LinkedList<Entry> line5Entries;
    /**
     * Once there are more than this many points, the charts are moved to show the newest one.
     */
    private final int VISIBLE_NUM = 25;
    private Map<String, List<KLineBean>> map2kline;
    private CombinedData combinedData;
    private BarData barData;
    private CandleData candleData;
    private CandleDataSet candleDataSet;
    private ArrayList<IBarDataSet> sets;
    @ViewId
    MyFundBarChart barchart;
    /**
     * Net-value bars. This list and the entry lists below are cleared and refilled in place on
     * each redraw, so the data sets built from them in setChartData keep the same list objects.
     */
    private LinkedList<BarEntry> barEntries;
    /**
     * Investor-count bars, drawn against the bar chart's right axis.
     */
    private LinkedList<BarEntry> barEntries1;
    private LinkedList<CandleEntry> candleEntries;
    /**
     * One x-axis label per entry index. The combined chart's axis formatter looks labels up here.
     */
    private LinkedList<String> xVals;
    private BarDataSet barDataSet;
    private BarDataSet barDataSet1;

    //分组间隔
    private float groupSpace = 0.06f;
    //柱子间隔
    private float barSpace = 0.02f;
    //柱子宽度
    private float barWidth = 0.45f;
    protected final float[] matrixBuffer = new float[9];
    /**
     * Reset to 1 on a type switch and raised by one each time an older page is requested.
     */
    private int scrollCount = 1;

    private static final String TAG = "FundProfitCurveFragment";
    /**
     * The message content is never inspected; every delayed message triggers the same refresh. It
     * lands 200 ms after a build, or 500 ms after setScreenChange.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (barchart != null) {
                // Autoscale is turned on only here, after the data and viewport have been set up.
                barchart.setAutoScaleMinMaxEnabled(true);
                combinedchart.setAutoScaleMinMaxEnabled(true);
                barchart.notifyDataSetChanged();
                combinedchart.notifyDataSetChanged();
                combinedchart.invalidate();
                barchart.invalidate();
                // 通过某种途径来完成触摸事件的分发
                postTouch(combinedchart);
                postTouch(barchart);
                // After another 100 ms, a second synthetic touch is sent, to the combined chart
                // only.
                combinedchart.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 通过某种途径来完成触摸事件的分发
                        postTouch(combinedchart);
                    }
                }, 100);
            }
        }
    };

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy. Without it, getFundChartData would never
        // receive replies.
        EventBus.getDefault().register(this);
        WebSettings webSettings = chart_web.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js;
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持自适应
        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口，设置为true
        webSettings.setDomStorageEnabled(true);//是否启用或禁用DOM缓存,启用DOM存储API。
        webSettings.setSupportZoom(true);//支持缩放
        chart_web.setWebChromeClient(new WebChromeClient());
        // Mixed-content mode is only available from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        fundApi = new FundApi(getContext());
        fundChartHisDatas = new LinkedList<FundChart.FundChartHisData>();
        dpChartHisDatas = new LinkedList<FundChart.DPChartData>();
        xVals = new LinkedList<String>();
        barEntries = new LinkedList<BarEntry>();
        barEntries1 = new LinkedList<BarEntry>();
        candleEntries = new LinkedList<CandleEntry>();
        line5Entries = new LinkedList<Entry>();
        //大盘曲线开关
        chart_contrast.setChecked(false);
        initChart();
        // Each switch resets the window sizes and empties both histories. The next reply therefore
        // goes through initChartData, even when firstEnter is already true.
        fundChart_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                indexday = 60;
                indexweek = 365;
                indexmoth = 2000;
                fundChartHisDatas.clear();
                dpChartHisDatas.clear();
                // Both web types hide the native charts and leave curType unchanged, so no chart
                // request is sent for them.
                if (checkedId == R.id.choose_chartline) {//分时线
                    combinedchart.setVisibility(View.GONE);
                    barchart.setVisibility(View.GONE);
                    line_chart.setVisibility(View.VISIBLE);
                    chart_web.loadUrl("https://fundchart.example/wx/resources/wx/static/chart/chart.html?type=1&id=" + fundId);

                } else if (checkedId == R.id.choose_barline) {
                    combinedchart.setVisibility(View.GONE);
                    barchart.setVisibility(View.GONE);
                    line_chart.setVisibility(View.VISIBLE);
                    chart_web.loadUrl("https://fundchart.example/wx/resources/wx/static/chart/chart.html?type=2&id=" + fundId);
                } else {
                    combinedchart.setVisibility(View.VISIBLE);
                    barchart.setVisibility(View.VISIBLE);
                    line_chart.setVisibility(View.GONE);
                    switch (checkedId) {
                        case R.id.choose_daychart:
                            curType = "0";
                            break;
                        case R.id.choose_weekchart:
                            curType = "1";
                            break;
                        case R.id.choose_monthchart:
                            curType = "2";
                            break;
                    }
                    // changeType is set before getData, so that the reply can add a today point
                    // and the view jumps to the newest data.
                    changeType = true;
                    scrollCount = 1;
                    getData();
                    // Any paging that was in flight for the previous type is forgotten, so edge
                    // drags work again right away.
                    isscroll = false;
                    barchart.highlightValue(null);
                    combinedchart.highlightValue(null);
                }
            }
        });

        chart_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading indicator stays up for another 1.5 s after the page reports that it
                // has finished.
                chart_web.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                showToast("加载出错请重试...");
                stopLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The page load is cancelled on any certificate error, and the user only sees a
                // retry toast.
                handler.cancel();
                showToast("加载出错请重试...");
                stopLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

        });
    }

    /**
     * Only stores the flag; nothing else in this class reads it.
     */
    public void setFundDetailToNext(boolean b) {
        isFundDetailNext = b;
    }

    /**
     * firstMillis must be a decimal millisecond count, otherwise Long.parseLong throws
     * NumberFormatException. With a start 30 days ago, gapCount becomes 30.
     */
    public void setFundId(long fundId, String firstMillis) {
        indexday = 60;
        indexweek = 365;
        indexmoth = 2000;
        // Cleared so that the next reply is treated as a first load for the new fund.
        firstEnter = false;
        this.fundId = fundId;
        gapCount = DateUtil2.daysBetween(new Date(Long.parseLong(firstMillis)), new Date());
        // RadioGroup reports only real changes, so the web chart is loaded here directly when the
        // button was already checked.
        if (choose_chartline.isChecked()) {
            chart_web.loadUrl("https://fundchart.example/wx/resources/wx/static/chart/chart.html?type=1&id=" + fundId);
        } else {
            choose_chartline.setChecked(true);
        }
    }

    @Click(ids = R.id.allScreen)
    void fullScreen(View view) {
        barchart.highlightValue(null);
        combinedchart.highlightValue(null);
        switch (view.getId()) {
            case R.id.allScreen:
                //横屏
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // The shared flag is set only on the way into landscape; going back to
                    // portrait leaves it untouched.
                    CommonInfo.getInstance().setCanFullScreen(true);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    @Click(ids = R.id.chart_contrast)
    void openCheck(View view) {
        // Clears both highlights before the combined data is rebuilt.
        barchart.highlightValue(null);
        combinedchart.highlightValue(null);
        // The checked state is flipped by hand here; the branches below read the new value.
        chart_contrast.setChecked(!chart_contrast.isChecked());
        if (chart_contrast.isChecked()) {
            // tradePriceSet stays null until the first setChartData. Before that, the toggle only
            // changes the check mark, and setChartData later reads it to decide whether to add the
            // line.
            if (tradePriceSet != null) {
                if (!lineData.contains(tradePriceSet)) {
                    lineData.addDataSet(tradePriceSet);
                }
                // The combined data is emptied and then given the line first and the candles
                // second, so the chart redraws from the new contents.
                combinedData.clearValues();
                combinedData.setData(lineData);//线
                combinedData.setData(candleData);//蜡烛
                combinedData.notifyDataChanged();
                combinedchart.setData(combinedData);
                combinedchart.notifyDataSetChanged();
                combinedchart.invalidate();
            }
        } else {
            if (tradePriceSet != null) {
                // Turning the line off removes the set from lineData and rebuilds the combined
                // data with candles only.
                lineData.removeDataSet(tradePriceSet);
                lineData.clearValues();
                lineData.notifyDataChanged();
                combinedData.clearValues();
                combinedData.setData(candleData);
                combinedData.notifyDataChanged();
                combinedchart.setData(combinedData);
                combinedchart.notifyDataSetChanged();
                combinedchart.invalidate();
            }

        }
    }

    /**
     * // 通过某种途径来完成触摸事件的分发
     *
     * @param chart
     */
    public void postTouch(Chart chart) {
        // Sends a synthetic ACTION_DOWN at (0,0) whose event time is 100 ms after its down time;
        // no UP event follows. It also clears changeType as a side effect.
        chart.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis()
                + 100, MotionEvent.ACTION_DOWN, 0, 0, 0));
        changeType = false;
    }

    private void initChart() {
        // One empty description object is shared by both charts so that no description text is
        // drawn.
        Description description = new Description();
        description.setText("");
        barchart.setDrawBorders(true);
        barchart.setBorderWidth(1);
        barchart.setBorderColor(ContextCompat.getColor(getContext(), R.color.gray_e3));
        barchart.setDrawMarkers(true);
        barchart.setNoDataText("暂时没有数据");
        barchart.setDescription(description);
        barchart.setDragEnabled(true);
        // Both charts allow horizontal drag but not vertical scaling, so zooming only changes the
        // visible x range.
        barchart.setScaleYEnabled(false);
        barchart.animateXY(800, 800);
        Legend barchartlegend = barchart.getLegend();
        barchartlegend.setEnabled(true);
        barchartlegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        barchartlegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        barchartlegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        barchartXAxis = barchart.getXAxis();
        barchartXAxis.setDrawLabels(false);
        barchartXAxis.setDrawGridLines(false);
        barchartXAxis.setDrawAxisLine(false);
        barchartXAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        barchartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barchartAxisLeft = barchart.getAxisLeft();
        // Both bar axes start at zero, so bars grow from the baseline and never from a negative
        // minimum.
        barchartAxisLeft.setAxisMinimum(0f);
        barchartAxisLeft.setDrawGridLines(true);
        barchartAxisLeft.enableGridDashedLine(5, 5, 5);//虚线
        barchartAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        barchartAxisLeft.setGridColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        barchartAxisLeft.setDrawAxisLine(false);
        barchartAxisLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        barchartAxisLeft.setValueFormatter(new ChineseUnitAxisFormatter());
        barchartAxisLeft.setDrawLabels(true);
        // The second argument forces exactly two labels, at the axis minimum and maximum.
        barchartAxisLeft.setLabelCount(2, true);
        barchartAxisLeft.setSpaceTop(20f);
        barchartAxisRight = barchart.getAxisRight();
        barchartAxisRight.setAxisMinimum(0f);
        barchartAxisRight.setValueFormatter(new ChineseUnitAxisFormatter());
        barchartAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        barchartAxisRight.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        barchartAxisRight.setDrawLabels(true);
        barchartAxisRight.setLabelCount(2, true);
        barchartAxisRight.setDrawGridLines(false);
        barchartAxisRight.setSpaceTop(20f);
        barchartAxisRight.setGridColor(ContextCompat.getColor(getContext(), R.color.gray_hhlight));
        barchartAxisRight.setDrawAxisLine(false);
        barchart.setExtraLeftOffset(5);
        //bar end

        //candlebar
        combinedchart.setDrawMarkers(true);
        combinedchart.setDrawBorders(true);
        combinedchart.setBorderWidth(1);
        combinedchart.setExtraLeftOffset(5);
        combinedchart.setBorderColor(ContextCompat.getColor(getContext(), R.color.gray_e3));
        combinedchart.setDescription(description);
        combinedchart.setDragEnabled(true);
        combinedchart.setScaleYEnabled(false);
        combinedchart.setNoDataText("暂时没有数据");
        Legend combinedchartlgend = combinedchart.getLegend();
        combinedchartlgend.setEnabled(false);

        // The combined chart's x axis is the only one that shows dates; the bar chart's x labels
        // are turned off above.
        XAxis combinedchartXAxis = combinedchart.getXAxis();
        combinedchartXAxis.setDrawLabels(true);
        combinedchartXAxis.setDrawGridLines(true);
        combinedchartXAxis.enableGridDashedLine(5, 5, 5);
        combinedchartXAxis.setDrawAxisLine(false);
        combinedchartXAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_grayLine));
        combinedchartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        combinedchartXAxis.setLabelCount(2, true);
        combinedchartXAxis.setSpaceMax(0.5f);
        combinedchartXAxis.setSpaceMin(0.5f);
        combinedchartXAxis.setAvoidFirstLastClipping(true);
        combinedchartXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is clamped into the label range before the lookup. With 60 labels, a
                // value of -3 reads label 0 and a value of 100 reads label 59.
                int i = Math.min(Math.max((int) value, 0), xVals.size() - 1);
                return xVals.get(i);
            }
        });
        combinedchartXAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.gray_hhlight));

        combinedchartAxisLeft = combinedchart.getAxisLeft();
        combinedchartAxisLeft.setDrawGridLines(true);
        combinedchartAxisLeft.setDrawAxisLine(false);
        combinedchartAxisLeft.setDrawLabels(true);
        combinedchartAxisLeft.enableGridDashedLine(5, 5, 5);//虚线
        combinedchartAxisLeft.setSpaceTop(10f);
        // Forces six evenly spaced percentage labels on the left.
        combinedchartAxisLeft.setLabelCount(6, true);
        combinedchartAxisLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        combinedchartAxisLeft.setGridColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        combinedchartAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        combinedchartAxisLeft.setValueFormatter(new ProfitPercentFormatter());

        combinedchartAxisRight = combinedchart.getAxisRight();
        combinedchartAxisRight.setDrawLabels(false);
        combinedchartAxisRight.setDrawGridLines(true);
        combinedchartAxisRight.enableGridDashedLine(5, 5, 5);//虚线
        combinedchartAxisRight.setSpaceTop(10f);
        combinedchartAxisRight.setGridColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        combinedchartAxisRight.setDrawAxisLine(false);

        // Both charts get the same drag friction, so flings in the two coupled charts slow down at
        // the same rate.
        combinedchart.setDragDecelerationEnabled(true);
        barchart.setDragDecelerationEnabled(true);
        combinedchart.setDragDecelerationFrictionCoef(0.5f);
        barchart.setDragDecelerationFrictionCoef(0.5f);
        final MyComibedChart myView2 = combinedchart;
        final MyFundBarChart myView1 = barchart;
//设置左右图表的手势监听事件
        CoupleChartGestureListener myViewListener1 = new CoupleChartGestureListener(myView2, new Chart[]{myView1});
        CoupleChartGestureListener myViewListener2 = new CoupleChartGestureListener(myView1, new Chart[]{myView2});
        combinedchart.setOnChartGestureListener(myViewListener1);
        barchart.setOnChartGestureListener(myViewListener2);
//设置左右图表的选择事件监听
        barchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                combinedchart.highlightValues(new Highlight[]{
                        h
                });
            }

            @Override
            public void onNothingSelected() {
                combinedchart.highlightValues(null);
            }
        });
        combinedchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                barchart.highlightValues(new Highlight[]{
                        h
                });
            }

            @Override
            public void onNothingSelected() {
                barchart.highlightValues(null);

            }
        });
        // Called when either chart is dragged to its edge. isscroll blocks further page requests
        // until a response resets it.
        CoupleChartGestureListener.BorderListener listener = new CoupleChartGestureListener.BorderListener() {
            @Override
            public void Arriveborder() {
                changeType = false;
                barchart.highlightValue(null);
                combinedchart.highlightValue(null);
                // temp stays 0 when curType is not a native type.
                int temp = 0;
                if (!isscroll) {
                    switch (curType) {
                        case "0":
                            temp = indexday;
                            break;
                        case "1":
                            temp = indexweek;
                            break;
                        case "2":
                            temp = indexmoth;
                            break;
                    }
                    // Example: with indexday 60 and maxDay 100, a page is requested. Once
                    // upDataGetData has capped indexday at 100, the next edge drag only shows the
                    // "all loaded" toast.
                    if (temp < maxDay) {
                        showLoading();
                        upDataGetData();
                        // The counter rises only when a request is actually sent.
                        scrollCount += 1;
                        isscroll = true;
                    } else {
                        showToast("数据全部加载完毕！");
                    }
                }
            }

            @Override
            public void ScaleChart(float scale) {
            }

            @Override
            public void NoSelected() {
                combinedchart.highlightValues(null);
                barchart.highlightValues(null);
            }
        };
        // The same handler serves both charts, so an edge reached on either chart triggers a
        // single paging request.
        myViewListener1.setOnChartArriveborder(listener);
        myViewListener2.setOnChartArriveborder(listener);
    }

    /**
     * Precondition: setChartData has already built barDataSet, barDataSet1 and candleDataSet,
     * because this method only refills their entry lists and notifies them.
     */
    public void addChartData(List<FundChart.FundChartHisData> datas, List<FundChart.DPChartData> dpDatas) {
        setMarkView(datas, dpDatas);
        xVals.clear();
        barEntries1.clear();
        barEntries.clear();
        candleEntries.clear();
        line5Entries.clear();
        for (int i = 0; i < datas.size(); i++) {
            // Day points are labelled with their occurrence time, while week and month points use
            // their start time.
            switch (curType) {
                case "0":
                    xVals.add(datas.get(i).getOccTime());
                    break;
                case "1":
                    xVals.add(datas.get(i).getStartTime());
                    break;
                case "2":
                    xVals.add(datas.get(i).getStartTime());
                    break;

            }

            // The x value of every entry is its list index, which keeps bars, candles, the market
            // line and xVals aligned.
            barEntries.add(new BarEntry(i, datas.get(i).getNetValue()));
            barEntries1.add(new BarEntry(i, datas.get(i).getInvestNum()));
            candleEntries.add(new CandleEntry(i, datas.get(i).getHigh(),
                    datas.get(i).getLow(), datas.get(i).getOpen(),
                    datas.get(i).getClose()));
            float y;
            // Market rows with neither an occurrence time nor a start time are plotted at 0,
            // meaning no change.
            if (dpDatas.get(i) != null) {
                FundChart.DPChartData dpChartData = dpDatas.get(i);
                if (dpChartData.getOccTime() != null || dpChartData.getStartTime() != null) {
                    // Example: a close of 3300 against a baseline of 3000 gives 3300 / 3000 - 1 =
                    // 0.1.
                    y = dpDatas.get(i).getClosePrice() / firstClosePrice - 1;
                } else {
                    y = 0;
                }

            } else {
                y = 0;
            }
            line5Entries.add(new Entry(i, y));
        }
        // Each data set is notified after the refill so that its cached values match the new
        // entries.
        barDataSet.notifyDataSetChanged();
        barDataSet1.notifyDataSetChanged();
        candleDataSet.notifyDataSetChanged();
        if (tradePriceSet != null) {
            tradePriceSet.notifyDataSetChanged();
        }
        // The jump to the newest point happens only right after a type switch. Pages added by
        // scrolling keep the current position.
        if (changeType) {
            if (datas.size() > VISIBLE_NUM) {
                combinedchart.moveViewToX(datas.size() - 1);
                barchart.moveViewToX(datas.size() - 1);
            }
            changeType = false;
        }
        ((BarData) barchart.getData()).setBarWidth(barWidth);
        ((BarData) barchart.getData()).groupBars(0, groupSpace, barSpace);
        // Bar width and grouping are reapplied on the line above, because the refilled bars have
        // fresh x values.
        barchart.notifyDataSetChanged();
        combinedchart.notifyDataSetChanged();
        setChartZoom();
        setOffset();
        // The delayed refresh turns on autoscale and sends the synthetic touches after the offsets
        // have been applied.
        handler.sendEmptyMessageDelayed(1, 200);
        stopLoading();
    }

    private float culcMaxscale(float count) {
        // Example: 254 points give 254 / 127 * 4.3 = 8.6; 20 points give about 0.68.
        float scale = count / 127f;
        return scale * 4.3f;
    }

    /**
     * Builds new data sets, data objects and chart data from the freshly filled entry lists.
     * addChartData later reuses these objects.
     */
    private void setChartData(List<FundChart.FundChartHisData> datas, List<FundChart.DPChartData> dpDatas) {
        setMarkView(datas, dpDatas);
        xVals.clear();
        barEntries1.clear();
        barEntries.clear();
        candleEntries.clear();
        line5Entries.clear();
        for (int i = 0; i < datas.size(); i++) {
            switch (curType) {
                case "0":
                    xVals.add(datas.get(i).getOccTime());
                    break;
                case "1":
                    xVals.add(datas.get(i).getStartTime());
                    break;
                case "2":
                    xVals.add(datas.get(i).getStartTime());
                    break;

            }


            barEntries.add(new BarEntry(i, datas.get(i).getNetValue()));
            barEntries1.add(new BarEntry(i, datas.get(i).getInvestNum()));
            candleEntries.add(new CandleEntry(i, datas.get(i).getHigh(),
                    datas.get(i).getLow(), datas.get(i).getOpen(),
                    datas.get(i).getClose()));
            float y;
            if (dpDatas.get(i) != null) {
                FundChart.DPChartData dpChartData = dpDatas.get(i);
                if (dpChartData.getOccTime() != null || dpChartData.getStartTime() != null) {
                    y = dpDatas.get(i).getClosePrice() / firstClosePrice - 1;
                } else {
                    y = 0;
                }
            } else {
                y = 0;
            }
            line5Entries.add(new Entry(i, y));
        }
        barDataSet = new BarDataSet(
                barEntries,
                "资金量");
        barDataSet1 = new BarDataSet(
                barEntries1,
                "投资人数");
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Net values are drawn against the left bar axis and investor counts against the right
        // one.
        barDataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        barDataSet.setHighlightEnabled(true);
        // Only the net-value bars can be highlighted, so selections mirrored from the bar chart
        // always come from that set.
        barDataSet1.setHighlightEnabled(false);
        barDataSet1.setDrawValues(false);
        barDataSet.setDrawValues(false);
        barDataSet.setColor(ContextCompat.getColor(getContext(), R.color.redec));
        barDataSet1.setColor(ContextCompat.getColor(getContext(), R.color.green43));
        barData = new BarData(barDataSet, barDataSet1);
        barData.setBarWidth(barWidth);
        // Each group is 2 × (0.45 + 0.02) + 0.06 = 1.0 wide, so the pair of bars at index i spans
        // one x unit, just as candle i does.
        barData.groupBars(0, groupSpace, barSpace);
        barchart.setData(barData);

        candleDataSet = new CandleDataSet(candleEntries, "KLine");
        candleDataSet.setHighlightEnabled(true);
        candleDataSet.setValueTextSize(10f);
        candleDataSet.setDrawValues(true);
        candleDataSet.setValueTextColor(Color.WHITE);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowWidth(0.7f);
        candleDataSet.setDecreasingColor(ContextCompat.getColor(getContext(), R.color.green43));
        // Rising candles are drawn red and hollow, falling candles green and filled, and unchanged
        // candles red.
        candleDataSet.setIncreasingColor(Color.RED);
        candleDataSet.setNeutralColor(Color.RED);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setHighlightLineWidth(0.5f);
        candleDataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.black));
        // Drawing of values is switched off again here, so the earlier true setting and the text
        // size and color have no visible effect.
        candleDataSet.setDrawValues(false);
        candleData = new CandleData(candleDataSet);

        tradePriceSet = new LineDataSet(line5Entries, "成交价");
        tradePriceSet.setCircleRadius(1.2f);
        tradePriceSet.setDrawCircleHole(false);
        tradePriceSet.setColor(ContextCompat.getColor(getContext(),
                R.color.minute_blue));
        tradePriceSet.setCircleColor(ContextCompat.getColor(getContext(),
                R.color.minute_blue));
        tradePriceSet.setHighlightEnabled(true);
        tradePriceSet.setDrawValues(false);
        tradePriceSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // lineData always holds the market line, even while it is hidden, so openCheck can attach
        // it without rebuilding it.
        lineData = new LineData();
        lineData.addDataSet(tradePriceSet);

        combinedData = new CombinedData();

        // The market line joins the combined data only if the comparison toggle is already on.
        if (chart_contrast.isChecked()) {
            combinedData.setData(lineData);//线
        }
        combinedData.setData(candleData);//蜡烛
        combinedchart.setData(combinedData);
        combinedchart.animateXY(800, 800);

        // With more than VISIBLE_NUM points, both charts start at the newest point.
        if (datas.size() > VISIBLE_NUM) {
            combinedchart.moveViewToX(datas.size() - 1);
            barchart.moveViewToX(datas.size() - 1);
        }

        setChartZoom();
        setOffset();
        handler.sendEmptyMessageDelayed(0, 200);
    }

    public void setScreenChange() {
        // Gives the layout 500 ms to settle after a rotation before the charts are refreshed and
        // touched.
        handler.sendEmptyMessageDelayed(0, 500);

    }

    //设置缩放
    public void setChartZoom() {
        // The maximum zoom grows with the point count through culcMaxscale, so longer histories
        // can be zoomed further.
        float maxCount = xVals.size();
        float maxscale = culcMaxscale(maxCount);
        float scaleX = maxscale / scrollCount;
        // With 60 points, maxscale is about 2.03 and both charts are scaled by 2.03; under 30
        // points maxscale is below 1, so the factor is 1 and nothing is enlarged.
        float resorgscale = Math.max(maxscale, 1f);
        //set barmaxzoom
        ViewPortHandler barport = barchart.getViewPortHandler();
        barport.setMaximumScaleX(maxscale);
        Matrix barmMatrix = barport.getMatrixTouch();
        // postScale multiplies the existing touch matrix, so this factor is applied on top of the
        // current zoom.
        barmMatrix.postScale(resorgscale, 1f);

        //set combinmaxzoom
        ViewPortHandler combainport = combinedchart.getViewPortHandler();
        combainport.setMaximumScaleX(maxscale);
        combainport.getMatrixTouch().postScale(resorgscale, 1f);
    }

    private void setOffset() {
        // The two charts are given the same left and right offsets, so the same x index lines up
        // vertically in both.
        float lineLeft = combinedchart.getViewPortHandler().offsetLeft();
        float barLeft = barchart.getViewPortHandler().offsetLeft();
        float lineRight = combinedchart.getViewPortHandler().offsetRight();
        float barRight = barchart.getViewPortHandler().offsetRight();
        float barBottom = barchart.getViewPortHandler().offsetBottom();
        float lineBottom = combinedchart.getViewPortHandler().offsetBottom();
        float offsetLeft, offsetRight;
        float xOffsetDistance = Utils.convertPixelsToDp(barLeft - lineLeft);
        // The larger left offset wins. When the bar chart's is larger, the combined chart gets the
        // difference as extra left offset.
        if (barLeft < lineLeft) {
            offsetLeft = lineLeft;
        } else {
            combinedchart.setExtraLeftOffset(xOffsetDistance);
            offsetLeft = barLeft;
        }
        //右边偏移也设置为一样
        if (barRight < lineRight) {
            offsetRight = lineRight;
        } else {
            float xOffsetDistance1 = Utils.convertPixelsToDp(barRight);
            combinedchart.setExtraRightOffset(xOffsetDistance1);
            offsetRight = barRight;
        }
        // The top offset is a fixed 10 dp, converted to pixels, for both charts.
        float barTime = DensityUtil.dip2px(getContext(), 10);

        barchart.setViewPortOffsets(offsetLeft, barTime, offsetRight, barBottom);
        combinedchart.setViewPortOffsets(offsetLeft, barTime, offsetRight, barBottom);

    }

    //    添加MarkerView
    private void setMarkView(List<FundChart.FundChartHisData> datas, List<FundChart.DPChartData> dpDatas) {
        //kline
        MyLeftMarkerView leftMarkerView = new MyLeftMarkerView(getContext(),
                R.layout.mymarkerview, combinedchart);
        // New marker views are created on every call. The combined chart's markers receive the
        // rows and firstClosePrice, so they work from the same baseline as the plotted line.
        MyBottomMarkerView bottomMarkerView = new MyBottomMarkerView(getContext(),
                R.layout.button_markerview);
        MyMiddleMarkerView middleMarkerView = new MyMiddleMarkerView(getContext(),
                R.layout.middlemarkerview);

        combinedchart.setMarker(leftMarkerView, middleMarkerView, datas, dpDatas, firstClosePrice);
        barchart.setMarker(bottomMarkerView, datas, curType);
    }

    public void getData() {
        // The first window always ends now. Its start is capped by how long ago the fund started.
        long endTime = System.currentTimeMillis();
        switch (curType) {
            case "0":
                int justTime2;
                // Example: a fund started 30 days ago gets a 30-day window; an older fund gets 60
                // days.
                if (gapCount < 60) {
                    justTime2 = gapCount;
                } else {
                    justTime2 = 60;
                }
                beforDayTime = DateUtil2.daysAgo(justTime2);
                break;
            case "1":
                int week = gapCount >= 366 ? 366 : gapCount;
                beforDayTime = DateUtil2.daysAgo(week);
                break;
            case "2":
                int moth = gapCount >= 2000 ? 2000 : gapCount;
                beforDayTime = DateUtil2.daysAgo(moth);
                break;
        }
        // Nothing is requested while curType is blank; the reply arrives later through
        // getFundChartData.
        if (MyStringUtil.isNotBlank(curType)) {
            showLoading();
            fundApi.getFundChartList(fundId, curType, beforDayTime, "" + endTime);
        }

    }

    /**
     * Rebuilds both histories from one reply. When the two lists have the same length they are
     * copied as they are; otherwise every fund row gets exactly one market row, for the three
     * native types.
     */
    public void initChartData(List<FundChart.FundChartHisData> datas, List<FundChart.DPChartData> dpDatas) {
        dpChartHisDatas.clear();
        fundChartHisDatas.clear();
        if (datas.size() != dpDatas.size()) {
            boolean flag = false;
            for (FundChart.FundChartHisData dataItem : datas) {
                if (!dpDatas.isEmpty()) {
                    for (FundChart.DPChartData dpItem : dpDatas) {
                        if ("0".equals(curType)) {
                            // For days, the market row's formatted occurrence time must equal the
                            // fund row's occurrence time. Weeks and months compare their week or
                            // month fields, and the first match wins.
                            if (DateUtil2.formatDate(dpItem.getOccTime()).equals(dataItem.getOccTime())) {
                                dpChartHisDatas.add(dpItem);//添加数据
                                flag = true;
                                break;
                            } else {
                                flag = false;
                            }
                        } else if ("1".equals(curType)) {
                            if (dpItem.getWeek().equals(dataItem.getWeek())) {
                                dpChartHisDatas.add(dpItem);//添加数据
                                flag = true;
                                break;
                            } else {
                                flag = false;
                            }
                        } else if ("2".equals(curType)) {
                            if (dpItem.getMonth().equals(dataItem.getMonth())) {
                                dpChartHisDatas.add(dpItem);//添加数据
                                flag = true;
                                break;
                            } else {
                                flag = false;
                            }
                        }
                    }
                } else {
                    // When the reply has no market rows at all, an empty market row is added per
                    // fund row to keep the indexes aligned.
                    dpChartHisDatas.add(new FundChart.DPChartData());
                    flag = true;
                }
                if (!flag) {
                    FundChart.DPChartData dpChartData = new FundChart.DPChartData();
                    dpChartData.setStartTime(System.currentTimeMillis() + "");
                    dpChartData.setClosePrice(1);
                    dpChartHisDatas.add(dpChartData);
                }
            }
            fundChartHisDatas.addAll(datas);
        } else if (dpDatas.size() == datas.size()) {
            fundChartHisDatas.addAll(datas);
            dpChartHisDatas.addAll(dpDatas);
        }
    }

    public void upDataGetData() {
        // The start of the current window becomes the end of the next page, so consecutive pages
        // meet without a gap.
        tempBeforTime = beforDayTime;
        switch (curType) {
            case "0":
                // Example: the day type moves the start 60 days further back and raises indexday
                // by 60, capped at maxDay.
                beforDayTime = DateUtil2.daysAgo(60, Long.parseLong(tempBeforTime));
                indexday += 60;
                if (indexday > maxDay) {
                    indexday = maxDay;
                }
                break;
            case "1":
                beforDayTime = DateUtil2.daysAgo(366, Long.parseLong(tempBeforTime));
                indexweek += 366;
                if (indexweek > maxDay) {
                    indexweek = maxDay;
                }
                break;
            case "2":
                beforDayTime = DateUtil2.daysAgo(2000, Long.parseLong(tempBeforTime));
                indexmoth += 2000;
                if (indexmoth > maxDay) {
                    indexmoth = maxDay;
                }
                break;
        }
        if (MyStringUtil.isNotBlank(curType)) {
            // The page is requested from the new start to the previous start; the reply is handled
            // by getFundChartData.
            fundApi.getFundChartList(fundId, curType, beforDayTime, tempBeforTime);
        }

    }

    public void UpdataChartData(List<FundChart.FundChartHisData> datas, List<FundChart.DPChartData> dpDatas) {
        // Empty histories, such as right after a type switch, are filled as a first page instead
        // of being prepended to.
        if (fundChartHisDatas.isEmpty() && dpChartHisDatas.isEmpty()) {
            initChartData(datas, dpDatas);//初始化数据填充
        } else {
            // The incoming lists are reversed so that prepending one item at a time keeps their
            // order. For example, [a,b,c] becomes [c,b,a], and addFirst then yields a,b,c in front
            // of the older data.
            Collections.reverse(datas);
            Collections.reverse(dpDatas);
            if (datas.size() != dpDatas.size()) {
                boolean flag = false;
                for (FundChart.FundChartHisData dataItem : datas) {
                    if (!dpDatas.isEmpty()) {
                        for (FundChart.DPChartData dpItem : dpDatas) {
                            if ("0".equals(curType)) {
                                if (DateUtil2.formatDate(dpItem.getOccTime()).equals(dataItem.getOccTime())) {
                                    dpChartHisDatas.addFirst(dpItem);//添加数据
                                    flag = true;
                                    break;
                                } else {
                                    flag = false;
                                }
                            } else if ("1".equals(curType)) {
                                if (dpItem.getWeek().equals(dataItem.getWeek())) {
                                    flag = true;
                                    dpChartHisDatas.addFirst(dpItem);//添加数据
                                    break;
                                } else {
                                    flag = false;
                                }
                            } else if ("2".equals(curType)) {
                                if (dpItem.getMonth().equals(dataItem.getMonth())) {
                                    flag = true;
                                    dpChartHisDatas.addFirst(dpItem);//添加数据
                                    break;
                                } else {
                                    flag = false;
                                }
                            }
                        }
                    } else {
                        dpChartHisDatas.addFirst(new FundChart.DPChartData());
                        flag = true;
                    }
                    if (!flag) {
                        FundChart.DPChartData dpChartData = new FundChart.DPChartData();
                        dpChartData.setStartTime(System.currentTimeMillis() + "");
                        dpChartData.setClosePrice(1);
                        dpChartHisDatas.addFirst(dpChartData);
                    }
                }

            } else if (dpDatas.size() == datas.size()) {
                // When the lengths match, the market rows are prepended pairwise without any date
                // check.
                for (FundChart.DPChartData dpItem : dpDatas) {
                    dpChartHisDatas.addFirst(dpItem);
                }
            }
            for (FundChart.FundChartHisData dataItem : datas) {
                fundChartHisDatas.addFirst(dataItem);
            }

        }
        stopLoading();
        // An empty merged history clears both charts. isempty makes the next non-empty result
        // rebuild the data sets.
        if (fundChartHisDatas.isEmpty()) {
            combinedchart.clear();
            barchart.clear();
            combinedchart.setNoDataText("暂时没有数据");
            barchart.setNoDataText("暂时没有数据");
            isempty = true;
        } else {
            if (isempty) {
                // The data sets are built from scratch when the previous state was empty, and
                // refilled otherwise.
                setChartData(fundChartHisDatas, dpChartHisDatas);
            } else {
                addChartData(fundChartHisDatas, dpChartHisDatas);
            }
            isempty = false;
        }
    }

    @Subscriber(tag = "productProfit/list")
    private void getFundChartData(Result<FundChart> result) {
        stopLoading();
        if (result.getTag() != fundApi.hashCode()) {
            stopLoading();
            return;
        } else if (result.isSuccessed()) {
            FundChart fundChart = result.getContent();
            firstTime = fundChart.getFirst();
            // maxDay is recomputed on every successful reply, from the server's first-record time.
            maxDay = DateUtil2.daysBetween(new Date(Long.parseLong(firstTime)), new Date());
            firstClosePrice = fundChart.getFirstClosePrice();
            // Any successful reply ends the in-flight page, so edge drags can request again.
            isscroll = false;
            List<FundChart.FundChartHisData> datas = fundChart.getData();
            List<FundChart.DPChartData> dpDatas = fundChart.getMarketData();

            FundChart.LastFundChartData lastFundChartData = fundChart.getRtSnapShot();
            // Only after a type switch, a today point with the snapshot's last price is appended
            // to the market rows when no row falls in the current period.
            if (changeType) {
                boolean havecudata = haveCurData(dpDatas);
                if (!havecudata && lastFundChartData != null) {
                    //添加一条最新的数据
                    FundChart.DPChartData todayData = new FundChart.DPChartData();
                    todayData.setOccTime(System.currentTimeMillis() + "");
                    todayData.setStartTime(System.currentTimeMillis() + "");
                    todayData.setClosePrice(lastFundChartData.getLastPrice());
                    dpDatas.add(dpDatas.size(), todayData);
                }
            }
            if (!CommUtil.notEmpty(datas)) {
                stopLoading();
                combinedchart.clear();
                barchart.clear();
                combinedchart.setNoDataText("暂时没有数据");
                barchart.setNoDataText("暂时没有数据");
                firstEnter = false;
            } else {
                // The first non-empty reply builds the charts from scratch; later replies go
                // through UpdataChartData, which prepends or refills.
                if (!firstEnter) {
                    initChartData(datas, dpDatas);
                    if (CommUtil.notEmpty(fundChartHisDatas)) {
                        stopLoading();
                        setChartData(fundChartHisDatas, dpChartHisDatas);
                        firstEnter = true;
                        alreadyShow = true;
                    } else {
                        stopLoading();
                        combinedchart.setNoDataText("暂时没有数据");
                        barchart.setNoDataText("暂时没有数据");
                        firstEnter = false;
                    }
                } else {
                    UpdataChartData(datas, dpDatas);//更新图表数据
                }
            }

        } else {
            stopLoading();
            // A failed page only rolls back the window. A failed first load clears both charts and
            // resets firstEnter.
            if (isscroll) {
                // The failed window is asked for again on the next drag.
                beforDayTime = tempBeforTime;
                isscroll = false;
            } else {
                combinedchart.clear();
                barchart.clear();
                combinedchart.setNoDataText("暂时没有数据");
                barchart.setNoDataText("暂时没有数据");
                firstEnter = false;
            }
            warningUnknow(result, true, true);
        }
    }

    /**
     * Returns true as soon as one market row falls in the current day, week or month, depending on
     * curType. It returns false for an empty or null list.
     */
    public boolean haveCurData(List<FundChart.DPChartData> recentDpDatas) {
        long timecur = System.currentTimeMillis();

        String curDay = DateUtil2.formatDate(timecur);
        if (CommUtil.notEmpty(recentDpDatas)) {
            for (FundChart.DPChartData dayData : recentDpDatas) {
                if (curType == "0") {
                    // For days, the row's occurrence time is parsed as a millisecond count, so a
                    // non-numeric value throws NumberFormatException.
                    if (curDay.equals(DateUtil2.formatDate(Long.parseLong(dayData.getOccTime())))) {
                        return true;
                    }
                } else if (curType == "1") {
                    if (DateUtil2.currentWeek().equals(dayData.getWeek())) {
                        return true;
                    }
                } else if (curType == "2") {
                    if (DateUtil2.currentMonth().equals(dayData.getMonth())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base destroy runs, so no later reply reaches views that are being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
