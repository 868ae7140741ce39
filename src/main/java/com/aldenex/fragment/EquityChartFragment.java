/*
 * Shows an equity's price history as a candlestick chart (combinedchart) stacked above a volume
 * bar chart (barchart), with a header of current, change, high, low and deal values. Data comes
 * from EquityApi.findEquityChartList and arrives at the EventBus subscriber getTradeNum. That
 * subscriber keeps every loaded point in testData, in left-to-right order. It then either builds
 * new data sets with setData or refills the existing entry lists in place with addChartData. Both
 * charts share gesture, highlight and border listeners, and reaching the border requests another
 * page, which is prepended to testData. After each load, setChartZoom and setOffset set the zoom
 * and margins, and a delayed handler message redraws both charts.
 */
package com.aldenex.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sybetor.app.R;
import com.aldenex.api.EquityApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.DensityUtil;
import com.aldenex.util.PriceValueFormatter;
import com.aldenex.view.mychart.ChineseUnitAxisFormatter;
import com.aldenex.view.mychart.CoupleChartGestureListener;
import com.aldenex.view.mychart.EquityComibedChart;
import com.aldenex.view.mychart.EquityLeftMarkerView;
import com.aldenex.view.mychart.EquityMiddleMarkerView;
import com.aldenex.view.mychart.MyBarChart;
import com.aldenex.view.mychart.MyBottomMarkerView;
import com.aldenex.view.mychart.MyYAxis;
import com.aldenex.vo.Equity;
import com.aldenex.vo.EquityChart;
import com.aldenex.vo.KLineBean;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 股权详情界面
 */

@LayoutId(value = R.layout.fragment_equity_chart)
public class EquityChartFragment extends MyBaseFragment
{
    private CandleData candleData;
    private CandleDataSet candleDataSet;
    /**
     * True once a first non-empty page has been drawn; getTradeNum then sends later pages through
     * UpdataChartData instead of the first-load branch. An empty first page or a failed non-paging
     * request leaves or resets it to false.
     */
    private boolean firstEnter;
    /**
     * Point total from the last successful response; Arriveborder stops asking for pages once
     * testData holds this many.
     */
    private long totalNum;
    private EquityApi api;
    @ViewId
    RadioGroup equity_check_type;

    @ViewId
    TextView equity_chart_dealNum;
    @ViewId
    EquityComibedChart combinedchart;
    @ViewId
    MyBarChart barchart;
    @ViewId
    CheckedTextView equity_chart_changePri;
    @ViewId
    CheckedTextView equity_chart_newPrice;
    @ViewId
    CheckedTextView equity_chart_highPrice;
    @ViewId
    CheckedTextView equity_chart_lowPrice;
    @ViewId
    LinearLayout equity_detail;

    private LinkedList<String> xVals;
    private LinkedList<BarEntry> barEntries;
    private LinkedList<CandleEntry> candleEntries;
    private XAxis barchartXAxis;
    private XAxis combinedchartXAxis;
    private YAxis barchartAxisLeft;
    private MyYAxis combinedchartAxisLeft;
    private YAxis barchartAxisRight;
    private YAxis combinedchartAxisRight;
    /**
     * Every loaded point, index 0 leftmost; each point's list index becomes its x value in both
     * charts. New pages go to the front.
     */
    private LinkedList<EquityChart> testData;
    private BarDataSet barDataSet;
    private BarData barData;
    private CombinedData combinedData;
    private long maxvalue;
    private Map<String, List<KLineBean>> map2kline;
    /**
     * Trade whose data is requested; assigned only in setTradeId.
     */
    private int tradeId;
    private CoupleChartGestureListener barchartGestureListener;
    private CoupleChartGestureListener combinedchartGestureListener;
    /**
     * True while a border-triggered page request is outstanding; it blocks further page requests,
     * and on failure getTradeNum uses it to keep the current chart.
     */
    private boolean isscroll;
    /**
     * Period code sent to findEquityChartList, set by the radio buttons or to "1440" by
     * setTradeId; "1440" also makes formatDate produce date-only labels.
     */
    private String curType = "";
    /**
     * Set when a new trade or period is loaded so the next addChartData jumps to the newest point;
     * cleared there, in postTouch and in Arriveborder.
     */
    private boolean checkType;
    /**
     * Point count above which a load scrolls to the last point; getTradeNum also uses it as the
     * totalNum threshold for 2 instead of 4 x-axis labels.
     */
    private final int VISIBLE_NUM = 25;
    private LinkedList<EquityChart> scrollTemp;
    /**
     * Pages requested for the current trade and period, starting at 1; setChartZoom divides its
     * zoom factor by it.
     */
    private int scrollCount = 1;
    /**
     * True after an update left the charts cleared, so the next non-empty data is rebuilt by
     * setData instead of refilled by addChartData.
     */
    private boolean isempty;
    /**
     * Last horizontal scale reported through the ScaleChart callback; setChartZoom uses it in
     * place of its own factor when it is below 1, and setData resets it to 1.
     */
    private float trmpScaleX = 1f;
    /**
     * Last runnable posted by HideBar, kept so the pending repost can be removed when leaving
     * landscape or in onDestroy.
     */
    private Runnable barTask;

    /**
     * Delayed refresh used by setData, addChartData and allScreen; every message is handled the
     * same way, whatever its contents.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // With auto min/max on, each chart fits its y range to the entries currently in view
            // while panning.
            barchart.setAutoScaleMinMaxEnabled(true);
            combinedchart.setAutoScaleMinMaxEnabled(true);

            barchart.notifyDataSetChanged();
            combinedchart.notifyDataSetChanged();

            barchart.invalidate();
            combinedchart.invalidate();

            // The synthetic touch goes only to the candle chart; postTouch also clears checkType.
            postTouch(combinedchart);
        }
    };

    @Override
    protected void initView()
    {
        // Registers for the "chart/trade2" results handled by getTradeNum; onDestroy unregisters.
        EventBus.getDefault().register(this);
        xVals = new LinkedList<>();
        barEntries = new LinkedList<>();
        candleEntries = new LinkedList<>();
        testData = new LinkedList<>();
        api = new EquityApi(getContext());

        scrollTemp = new LinkedList<>();
        // initChart installs listeners and an axis formatter that read the lists created above.
        initChart();
        equity_check_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {

                // Switching period drops all points; with firstEnter already true, the response
                // goes to UpdataChartData, which takes its empty-list branch.
                if (!testData.isEmpty())
                    testData.clear();

                switch (checkedId)
                {
                    case R.id.equity_chart_one:
                        curType = "1";
                        break;
                    case R.id.equity_chart_five:
                        curType = "5";
                        break;
                    case R.id.equity_chart_thirty:
                        curType = "30";
                        break;
                    case R.id.equity_chart_hour:
                        curType = "60";
                        break;
                    case R.id.equity_chart_twelve:
                        curType = "720";
                        break;
                    case R.id.equity_chart_day:
                        curType = "1440";
                        break;
                }

                // With checkType set and a single page counted, the refreshed chart opens at the
                // newest point, using the zoom for one page.
                checkType = true;
                scrollCount = 1;

                showLoading();
                // The last argument is true here and in setTradeId, and false when Arriveborder
                // asks for another page.
                api.findEquityChartList(tradeId, curType, true);
                // Clearing isscroll makes a failure of this request clear the charts in
                // getTradeNum, instead of being handled as a failed page load.
                isscroll = false;
                barchart.highlightValue(null);
                combinedchart.highlightValue(null);
            }
        });
    }

    /**
     * Needs initView to have run, since api and testData are created there. Selects the day period
     * and one page, and drops the previous trade's points.
     */
    public void setTradeId(int tradeId)
    {
        if (testData != null && !testData.isEmpty())
            testData.clear();
        this.tradeId = tradeId;
        curType = "1440";
        checkType = true;
        scrollCount = 1;
        api.findEquityChartList(this.tradeId, curType, true);
    }

    //全屏点击
    @Click
    void allScreen(View view)
    {
        // Highlights are dropped before the orientation flips.
        barchart.highlightValue(null);
        combinedchart.highlightValue(null);
        // Any orientation other than landscape switches to landscape, hiding the detail panel and
        // the navigation bar; landscape switches back to portrait.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            equity_detail.setVisibility(View.GONE);
            CommonInfo.getInstance().setCanFullScreen(true);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // HideBar reposts itself every 3 seconds until its pending runnable is removed below
            // or in onDestroy.
            HideBar();
        } else
        {
            // Cancels the pending HideBar repost, so it stops re-hiding the navigation bar in
            // portrait.
            if (barTask != null)
                equity_detail.removeCallbacks(barTask);
            equity_detail.setVisibility(View.VISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Both charts are recomputed and redrawn half a second after the orientation request.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Fills the header from one TradePrice. Each value is compared with getPrice: its view is
     * disabled when equal and checked when above.
     */
    public void setTopValue(Equity.TradePrice tradePrice)
    {
        float curPrice = tradePrice.getCurPrice();
        float price = tradePrice.getPrice();
        equity_chart_newPrice.setText(String.format(Locale.getDefault(), "%.2f", curPrice));
        equity_chart_newPrice.setEnabled((curPrice - price) != 0);
        equity_chart_newPrice.setChecked((curPrice - price) > 0);

        // Percent change against price, forced to 0 when price is 0 to avoid dividing by zero.
        // Example: curPrice 10.5 and price 10 give 0.5 × 100 / 10 = 5, shown as "5.00%"; a
        // curPrice of 0 shows "--%".
        float changePrice = price != 0 ? ((curPrice - price) * 100 / price) : 0;
        equity_chart_changePri.setText(curPrice == 0 ? "--%" : String.format(Locale.getDefault(), "%.2f%%", changePrice));
        equity_chart_changePri.setEnabled(changePrice != 0);
        equity_chart_changePri.setChecked(changePrice > 0);

        float high = tradePrice.getHigh();
        // Values above 10000 switch the text to size 12; smaller values leave the size unchanged.
        if (high > 10000)
            equity_chart_highPrice.setTextSize(12);
        equity_chart_highPrice.setText(high == 0 ? "--" : String.format(Locale.getDefault(), "%.2f", high));
        equity_chart_highPrice.setEnabled((high - price) != 0);
        equity_chart_highPrice.setChecked((high - price) > 0);

        if (tradePrice.getLow() > 10000)
            equity_chart_lowPrice.setTextSize(12);
        float low = tradePrice.getLow();
        equity_chart_lowPrice.setText(tradePrice.getLow() == 0 ? "--" : String.format(Locale.getDefault(), "%.2f", tradePrice.getLow()));
        equity_chart_lowPrice.setEnabled((low - price) != 0);
        equity_chart_lowPrice.setChecked(low - price > 0);

        // Deal count is shown as a plain number without formatting.
        equity_chart_dealNum.setText(tradePrice.getNum() + "");
    }

    /**
     * Acts only when CommUtil reports a navigation bar. It then hides the bar with immersive flags
     * and reposts itself every 3000 ms, storing the runnable in barTask.
     */
    public void HideBar()
    {
        if (CommUtil.navigationBarExist(getActivity()))
        {
            // setSystemUiVisibility replaces earlier flags, so the next call's set, which adds
            // immersive and layout flags, is what stays in effect.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            equity_detail.postDelayed(barTask = new Runnable()
            {
                @Override
                public void run()
                {
                    HideBar();
                }
            }, 3000);
        }
    }

    /**
     * Dispatches a synthetic ACTION_DOWN at the chart's top-left corner, dated now with an event
     * time 100 ms ahead, then clears checkType.
     */
    public void postTouch(Chart chart)
    {
        chart.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        checkType = false;
    }

    private void initChart()
    {
        // One empty Description is shared by both charts so neither draws description text.
        Description description = new Description();
        description.setText("");
        barchart.setDrawBorders(true);
        barchart.setBorderWidth(1);
        barchart.setBorderColor(ContextCompat.getColor(getContext(), R.color.gray_e3));
        barchart.setDescription(description);
        barchart.setDragEnabled(true);//设置是否可以拖拽
        barchart.setScaleYEnabled(false);
        barchart.setNoDataText("暂时没有数据");
        Legend legend = barchart.getLegend();
        legend.setEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        barchartXAxis = barchart.getXAxis();
        barchartXAxis.setDrawLabels(false);
        barchartXAxis.setDrawGridLines(false);
        barchartXAxis.setDrawAxisLine(false);
        barchartXAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));

        barchartAxisLeft = barchart.getAxisLeft();
        // The volume axis starts at 0. With setLabelCount(2, true) below, only its bottom and top
        // values get labels, formatted by ChineseUnitAxisFormatter.
        barchartAxisLeft.setAxisMinValue(0f);
        barchartAxisLeft.setDrawGridLines(false);
        barchartAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        barchartAxisLeft.setGridColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        barchartAxisLeft.setDrawAxisLine(false);
        barchartAxisLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        barchartAxisLeft.setDrawLabels(true);
        // Leaves 10 percent headroom above the tallest bar.
        barchartAxisLeft.setSpaceTop(10);
        barchartAxisLeft.setLabelCount(2, true);
        barchartAxisLeft.setValueFormatter(new ChineseUnitAxisFormatter());

        barchartAxisRight = barchart.getAxisRight();
        barchartAxisRight.setDrawLabels(false);
        barchartAxisRight.setDrawGridLines(false);
        barchartAxisRight.setSpaceTop(10);
        barchartAxisRight.setGridColor(ContextCompat.getColor(getContext(), R.color.gray_hhlight));
        barchartAxisRight.setDrawAxisLine(false);
        barchart.setExtraLeftOffset(10);

        combinedchart.setDrawBorders(true);
        combinedchart.setBorderWidth(1);
        combinedchart.setNoDataText("暂时没有数据");
        combinedchart.setExtraBottomOffset(10);
        combinedchart.setExtraTopOffset(20);
        combinedchart.setBorderColor(ContextCompat.getColor(getContext(), R.color.gray_e3));
        combinedchart.setDescription(description);
        combinedchart.setDragEnabled(true);//设置是否可以拖拽
        combinedchart.setScaleYEnabled(false);
        combinedchart.setExtraLeftOffset(10);
        combinedchart.getLegend().setEnabled(false);

        combinedchartXAxis = combinedchart.getXAxis();
        combinedchartXAxis.setDrawLabels(true);
        combinedchartXAxis.setDrawGridLines(true);
        // Dashes 5 long with 5 gaps and phase 5.
        combinedchartXAxis.enableGridDashedLine(5, 5, 5);
        combinedchartXAxis.setDrawAxisLine(false);
        combinedchartXAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_grayLine));
        combinedchartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Four evenly forced labels; getTradeNum switches to 2 when the server total is below
        // VISIBLE_NUM.
        combinedchartXAxis.setLabelCount(4, true);
        // Half an x unit of padding at each end leaves room for the first and last candles, which
        // are centred on whole x values.
        combinedchartXAxis.setSpaceMax(0.5f);
        combinedchartXAxis.setSpaceMin(0.5f);
        combinedchartXAxis.setAvoidFirstLastClipping(true);
        combinedchartXAxis.setValueFormatter(new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // Labels come from xVals by index, with value clamped to 0..size-1. With 25
                // labels, 26.3 shows label 24, and -0.5 truncates to 0.
                return xVals.get(Math.min(Math.max((int) value, 0), xVals.size() - 1));
            }
        });
        combinedchartXAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.gray_hhlight));

        combinedchartAxisLeft = combinedchart.getAxisLeft();
        combinedchartAxisLeft.setBaseValue(0);
        combinedchartAxisLeft.setDrawGridLines(true);
        combinedchartAxisLeft.setDrawAxisLine(false);
        combinedchartAxisLeft.setDrawLabels(true);
        combinedchartAxisLeft.setGranularity(0.1f);
        combinedchartAxisLeft.setLabelCount(5, true);
        combinedchartAxisLeft.setValueFormatter(new PriceValueFormatter());
        combinedchartAxisLeft.enableGridDashedLine(5, 5, 5);
        combinedchartAxisLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        combinedchartAxisLeft.setGridColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        combinedchartAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        combinedchartAxisRight = combinedchart.getAxisRight();
        combinedchartAxisRight.setDrawLabels(false);
        combinedchartAxisRight.setDrawGridLines(false);
        combinedchartAxisRight.setGridColor(ContextCompat.getColor(getContext(), R.color.minute_zhoutv));
        combinedchartAxisRight.setDrawAxisLine(false);

        combinedchart.setDragDecelerationEnabled(true);
        barchart.setDragDecelerationEnabled(true);

        // Fling momentum decays with friction 0.5, where 0 stops at once and values near 1 glide
        // longest.
        combinedchart.setDragDecelerationFrictionCoef(0.5f);
        barchart.setDragDecelerationFrictionCoef(0.5f);

        // Each listener is given its own chart and the other chart as partner, linking the two in
        // both directions.
        combinedchartGestureListener = new CoupleChartGestureListener(combinedchart, new Chart[]{barchart});
        barchartGestureListener = new CoupleChartGestureListener(barchart, new Chart[]{combinedchart});

        combinedchart.setOnChartGestureListener(combinedchartGestureListener);
        barchart.setOnChartGestureListener(barchartGestureListener);

        // Selection is mirrored with the same Highlight object, which lines up because both charts
        // use one x index per point.
        barchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                combinedchart.highlightValues(new Highlight[]{h});
            }

            @Override
            public void onNothingSelected()
            {
                combinedchart.highlightValues(null);
            }
        });

        combinedchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                barchart.highlightValues(new Highlight[]{h});
            }

            @Override
            public void onNothingSelected()
            {
                barchart.highlightValues(null);
            }
        });


        // One BorderListener serves both gesture listeners, so the border on either chart triggers
        // the same paging and scale tracking.
        CoupleChartGestureListener.BorderListener borderListener = new CoupleChartGestureListener.BorderListener()
        {
            @Override
            public void Arriveborder()
            {
                // Clearing checkType keeps addChartData from jumping to the newest point when the
                // requested page arrives.
                checkType = false;
                barchart.highlightValue(null);
                combinedchart.highlightValue(null);
                if (!isscroll)
                {
                    // Loads the next page only when no page request is already outstanding
                    // (isscroll) and fewer points are held than the server's total. isscroll is
                    // reset when a response arrives.
                    if (testData.size() < totalNum)
                    {
                        showLoading();
                        api.findEquityChartList(tradeId, curType, false);
                        // The page is counted before it arrives, so setChartZoom already divides
                        // by the new page count.
                        scrollCount++;
                        isscroll = true;
                    } else
                        showToast("数据全部加载完毕！");
                }
            }

            @Override
            public void ScaleChart(float scaleX)
            {
                // Only stored here; setChartZoom applies it on the next load.
                trmpScaleX = scaleX;
            }

            @Override
            public void NoSelected()
            {
                combinedchart.highlightValues(null);
                barchart.highlightValues(null);
            }
        };

        combinedchartGestureListener.setOnChartArriveborder(borderListener);
        barchartGestureListener.setOnChartArriveborder(borderListener);
    }

    /**
     * Refills in place the entry lists that setData wrapped in barDataSet and candleDataSet, so
     * setData must have run first; notifying the sets, data and charts makes them recompute from
     * the new contents.
     */
    public void addChartData(List<EquityChart> value)
    {
        xVals.clear();
        barEntries.clear();
        candleEntries.clear();
        for (int i = 0; i < value.size(); i++)
        {
            xVals.add(formatDate(value.get(i).getOccTime()));
            barEntries.add(new BarEntry(i, value.get(i).getVol()));
            candleEntries.add(new CandleEntry(i, value.get(i).getHigh(), value.get(i).getLow(), value.get(i).getFirst(), value.get(i).getLast()));
        }
        barDataSet.notifyDataSetChanged();
        barData.notifyDataChanged();
        candleDataSet.notifyDataSetChanged();
        combinedData.notifyDataChanged();

        barchart.notifyDataSetChanged();
        combinedchart.notifyDataSetChanged();

        // After a new trade or period with more than VISIBLE_NUM points, both charts scroll to the
        // last index; for 40 points that is x = 39.
        if (checkType)
        {
            if (value.size() > VISIBLE_NUM)
            {
                combinedchart.moveViewToX(value.size() - 1);
                barchart.moveViewToX(value.size() - 1);
            }
            checkType = false;
        }
        setChartZoom();
        setOffset();
        handler.sendEmptyMessageDelayed(0, 100);
        stopLoading();
    }

    /**
     * Zoom cap grows linearly, 4.3 per 127 points: 127 points allow 4.3x, 254 allow 8.6x, and 25
     * give about 0.85.
     */
    private float culcMaxscale(float maxCount)
    {
        return maxCount / 127 * 4.3f;
    }

    /**
     * Only shows the detail panel again.
     */
    public void setAutoChange()
    {
        equity_detail.setVisibility(View.VISIBLE);
    }

    /**
     * Creates new data sets and chart data from values and installs them, replacing what the
     * charts held; used for a first page and after an empty state. Markers are set first so they
     * receive testData.
     */
    private void setData(List<EquityChart> values)
    {
        setMarkView();
        xVals.clear();
        barEntries.clear();
        candleEntries.clear();
        for (int i = 0; i < values.size(); i++)
        {
            xVals.add(formatDate(values.get(i).getOccTime()));
            barEntries.add(new BarEntry(i, values.get(i).getVol()));
            candleEntries.add(new CandleEntry(i, values.get(i).getHigh(), values.get(i).getLow(), values.get(i).getFirst(), values.get(i).getLast()));
        }

        // The label appears in the bar chart legend.
        barDataSet = new BarDataSet(barEntries, "成交量(股)");
        barDataSet.setHighlightEnabled(true);//设置是否显示选中线
        barDataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.black));
        barDataSet.setDrawValues(false);//是否在每个条目上画出值
        barDataSet.setColor(ContextCompat.getColor(getContext(), R.color.redec));
        barData = new BarData(barDataSet);
        barchart.setData(barData);

        candleDataSet = new CandleDataSet(candleEntries, "KLine");
        candleDataSet.setHighlightEnabled(true);//设置是否显示选中线
        candleDataSet.setValueTextSize(10f);
        candleDataSet.setDrawValues(true);
        candleDataSet.setValueTextColor(Color.WHITE);//设置值颜色
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        candleDataSet.setShadowWidth(0.7f);
        // Falling candles are filled green, rising ones are red outlines, and unchanged ones are
        // red; shadows take the candle colour.
        candleDataSet.setDecreasingColor(ContextCompat.getColor(getContext(), R.color.green43));//跌使用绿色
        candleDataSet.setIncreasingColor(Color.RED);//涨使用红色
        candleDataSet.setNeutralColor(Color.RED);//一样用红色
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setHighlightLineWidth(0.5f);
        candleDataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.black));
        // This later call wins over the earlier setDrawValues(true), so no values are drawn on
        // candles.
        candleDataSet.setDrawValues(false);
        candleData = new CandleData(candleDataSet);

        combinedData = new CombinedData();
        combinedData.setData(candleData);
        combinedchart.setData(combinedData);
        // Both charts animate over one second on each axis.
        combinedchart.animateXY(1000, 1000);
        barchart.animateXY(1000, 1000);
        if (values.size() > VISIBLE_NUM)
        {
            combinedchart.moveViewToX(values.size() - 1);
            barchart.moveViewToX(values.size() - 1);
        }
        // Resets the pinch scale, so the new data's zoom comes only from culcMaxscale.
        trmpScaleX = 1f;
        setChartZoom();
        setOffset();
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Builds an x label: date only for the day period, and for other periods a substring from
     * index 11 to three characters before the end.
     */
    private String formatDate(String date)
    {
        String fdate = "";
        if ("1440".equals(curType))
        {
            fdate = DateUtil2.formatDate(date);
        } else
        {
            // keep only the HH:mm part of the full date-time string
            fdate = DateUtil2.formatDateTime(date);
            // For a 19-character "yyyy-MM-dd HH:mm:ss" string this is characters 11 to 15.
            fdate = fdate.substring(11, fdate.length() - 3);
        }

        return fdate;
    }

    /**
     * Caps pinch zoom on both charts at culcMaxscale(xVals.size()) and applies one shared factor
     * to both touch matrices, so they stay at equal zoom.
     */
    public void setChartZoom()
    {
        ViewPortHandler barViewPortHandler = barchart.getViewPortHandler();
        //设置X轴最大缩放倍数
        barViewPortHandler.setMaximumScaleX(culcMaxscale(xVals.size()));
        Matrix barMatrix = barViewPortHandler.getMatrixTouch();
        // Factor is max(cap / pages, 1): 254 points over 2 pages give 8.6 / 2 = 4.3, while 25
        // points give max(0.85, 1) = 1. A pinch below 1 from ScaleChart replaces it.
        float barScaleX = Math.max(culcMaxscale(xVals.size()) / scrollCount, 1f);
        if (trmpScaleX < 1f)
            barScaleX = trmpScaleX;
        // postScale multiplies the existing matrix in place, so the factor compounds with zoom
        // already applied; the next handler redraw shows it.
        barMatrix.postScale(barScaleX, 1f);
        //同样的设置上面图表
        ViewPortHandler candleViewPortHandler = combinedchart.getViewPortHandler();
        candleViewPortHandler.setMaximumScaleX(culcMaxscale(xVals.size()));
        Matrix candleMatrix = candleViewPortHandler.getMatrixTouch();
        candleMatrix.postScale(barScaleX, 1f);
    }

    /**
     * Gives both charts the same left and right offsets so candles and volume bars sit in the same
     * columns.
     */
    private void setOffset()
    {
        //设置k线图偏移大小
        float lineLeft = combinedchart.getViewPortHandler().offsetLeft();
        float barLeft = barchart.getViewPortHandler().offsetLeft();
        float lineRight = combinedchart.getViewPortHandler().offsetRight();
        float barRight = barchart.getViewPortHandler().offsetRight();
        float barBottom = barchart.getViewPortHandler().offsetBottom();
        // If the bar chart's left margin is at least the candle chart's, the difference is added
        // as extra left offset and the bar value is used. Example: barLeft 60 px, lineLeft 40 px
        // adds 20 px, converted to dp.
        if (!(barLeft < lineLeft))
        {
            float xOffset = Utils.convertPixelsToDp(barLeft - lineLeft);
            combinedchart.setExtraLeftOffset(xOffset);
            lineLeft = barLeft;
        }
        // On the right, the bar chart's whole right offset is added as extra, and barRight becomes
        // the shared value.
        if (!(barRight < lineRight))
        {
            float xOffset = Utils.convertPixelsToDp(barRight);
            combinedchart.setExtraRightOffset(xOffset);
            lineRight = barRight;
        }

        float extra = DensityUtil.dip2px(getContext(), 9f);

        // setViewPortOffsets fixes these offsets instead of letting each chart compute its own;
        // both take the bar chart's bottom offset and a 9 dp top.
        barchart.setViewPortOffsets(lineLeft, extra, lineRight, barBottom);
        combinedchart.setViewPortOffsets(lineLeft, extra, lineRight, barBottom);
    }

    private void setMarkView()
    {
        // The candle chart gets left and middle markers and the bar chart a bottom marker, all
        // given testData.
        EquityLeftMarkerView mv = new EquityLeftMarkerView(getContext(), R.layout.equitymarkerview, combinedchart);
        MyBottomMarkerView xMarkerView = new MyBottomMarkerView(getContext(), R.layout.button_markerview);
        EquityMiddleMarkerView rightMarkerView = new EquityMiddleMarkerView(getContext(), R.layout.equitymiddlemarkerview);
        combinedchart.setMarker(mv, rightMarkerView, testData);
        barchart.setMarker(xMarkerView, testData);
    }

    /**
     * Merges a page into testData, then redraws: into an empty list the page goes as is, otherwise
     * it is prepended.
     */
    public void UpdataChartData(List<EquityChart> equityCharts)
    {
        if (testData.isEmpty())
        {
            testData.addAll(equityCharts);
        } else
        {
            // Reversing and then adding each item first keeps the page's order. Example: page
            // [c,b,a] becomes [a,b,c], and addFirst of a, b, then c gives [c,b,a, old...].
            Collections.reverse(equityCharts);
            for (EquityChart chart : equityCharts)
                testData.addFirst(chart);
        }

        stopLoading();
        // testData can only be empty here when an empty page arrived after a period switch cleared
        // it.
        if (testData.isEmpty())
        {
            combinedchart.clear();
            barchart.clear();
            combinedchart.setNoDataText("暂时没有数据");
            barchart.setNoDataText("暂时没有数据");
            isempty = true;
        } else
        {
            // clear() dropped the charts' data objects, so setData installs new ones instead of
            // refilling.
            if (isempty)
            {
                setData(testData);
            } else
            {
                addChartData(testData);
            }
            isempty = false;
        }
    }

    @Subscriber(tag = "chart/trade2")
    private void getTradeNum(Result<List<EquityChart>> result)
    {
        // Results tagged for another EquityApi instance are ignored, apart from hiding the loading
        // indicator.
        if (result.getTag() != api.hashCode())
        {
            stopLoading();
            return;
        }
        if (result.isSuccessed())
        {

            isscroll = false;
            totalNum = result.getTotalNum();
            // Fewer than VISIBLE_NUM points in total get 2 x labels instead of 4.
            if (totalNum < VISIBLE_NUM)
                combinedchartXAxis.setLabelCount(2, true);
            else
                combinedchartXAxis.setLabelCount(4, true);
            List<EquityChart> equityCharts = result.getContent();
            // Reversed before use; UpdataChartData's prepend keeps this reversed order.
            Collections.reverse(equityCharts);
            // First-load branch: the page is appended and the chart is built with setData.
            if (!firstEnter)
            {
                if (CommUtil.notEmpty(equityCharts))
                {
                    testData.addAll(equityCharts);
                    stopLoading();
                    setData(testData);
                    firstEnter = true;
                } else
                {
                    stopLoading();
                    combinedchart.setNoDataText("暂时没有数据");
                    barchart.setNoDataText("暂时没有数据");
                    // Stays false so the next non-empty response still takes the first-load
                    // branch.
                    firstEnter = false;
                }
            } else
            {
                if (CommUtil.notEmpty(equityCharts))
                {
                    UpdataChartData(equityCharts);
                } else
                {
                    // An empty page still goes through UpdataChartData, which clears the charts
                    // only if testData is empty too.
                    UpdataChartData(new ArrayList<EquityChart>());
                }
            }
        } else
        {
            stopLoading();
            // A failed page load keeps the chart and only re-enables paging. Any other failure
            // clears both charts and resets firstEnter so the next success rebuilds them.
            if (isscroll)
            {
                isscroll = false;
            } else
            {
                combinedchart.clear();
                barchart.clear();
                combinedchart.setNoDataText("暂时没有数据");
                barchart.setNoDataText("暂时没有数据");
                firstEnter = false;
            }
            // The failed result is passed on to warningUnknow after the chart state is settled.
            warningUnknow(result, true, true);
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregisters from EventBus, cancels the HideBar repost and drops pending refresh
        // messages, so none of them touch the charts after destruction.
        EventBus.getDefault().unregister(this);
        if (barTask != null)
            equity_detail.removeCallbacks(barTask);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
