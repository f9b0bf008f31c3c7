/*
 * Hosts a four-page pager linked to a NavigationTabBar. Page 0 builds the booking search and its
 * time slots, page 1 asks UserReservationsController for the user's reservations, page 2 is a
 * share view, and page 3 is a profile menu backed by ProfileController. The pages talk through
 * shared state. App.selectedService and App.selectedBranch are used once to build the search UI
 * and then cleared. onDateSet fills selectedDatetime and selectedDate, and onProfessionalSelected
 * fills selectedProfessional. addAgenda needs both the date and the professional already set.
 * agendaPage, reservationsPage and profileController are assigned only when the pager builds their
 * pages, so methods that use them need those pages built first.
 */
package br.com.braritor.mpapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.AgendaController;
import br.com.braritor.mpapp.controller.ProfileController;
import br.com.braritor.mpapp.controller.UserReservationControllerListener;
import br.com.braritor.mpapp.controller.UserReservationsController;
import br.com.braritor.mpapp.dialog.SelectProfessionalDialog;
import br.com.braritor.mpapp.fragment.AccountFragment;
import br.com.braritor.mpapp.fragment.ReservationFragment;
import br.com.braritor.mpapp.helpers.MenuHelper;
import br.com.braritor.mpapp.helpers.ShareHelper;
import br.com.braritor.mpapp.model.Professional;
import br.com.braritor.mpapp.model.Reservation;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.model.TimeSlot;
import br.com.braritor.mpapp.util.ImageChooser;
import br.com.braritor.mpapp.util.UIUtils;
import br.com.braritor.mpapp.util.Utils;

import com.gigamole.library.NavigationTabBar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

public class MainActivity extends AbstractActivity implements DatePickerDialog.OnDateSetListener {

    public ViewPager viewPager;
    public List<Service> serviceList;
    public List<Professional> professionalList;
    /**
     * Set by onProfessionalSelected. addAgenda reads its four "HH:mm" working-hour strings.
     */
    public Professional selectedProfessional;
    /**
     * Text of the picked day as year-month-day. It is null until the first date is picked.
     */
    public String selectedDate;
    public AgendaController agendaController;
    /**
     * Midnight of the picked day. addAgenda adds each parsed hour and minute to it.
     */
    private DateTime selectedDatetime;
    /**
     * Replaced every time the pager builds page 3. onActivityResult uses the current one.
     */
    public ProfileController profileController;

    /**
     * Assigned when the pager builds page 0. Search rows and time slots are added to it.
     */
    LinearLayout agendaPage;
    LinearLayout reservationsPage;

    @Override
    protected int getToLayoutInflate() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so Joda time zone data is set up before any DateTime is
        // built here.
        JodaTimeAndroid.init(this);
        super.onCreate(savedInstanceState);
        initViewPagerUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    public LinearLayout getLayout(ViewGroup container) {
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The colour is ARGB with alpha ff, so the grey background is fully opaque.
        layout.setBackgroundColor(0xffB8B8B8);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public FrameLayout getViewPagerPageItem(ViewGroup container) {
        LayoutInflater inflator = LayoutInflater.from(getBaseContext());
        // Inflated without a parent. The caller adds the returned frame to the pager container.
        FrameLayout view = (FrameLayout) inflator.inflate(R.layout.viewpager_screen_item, null, false);
        return view;
    }


    public void showUserReservations(ArrayList<Reservation> reservations, LinearLayout page) {
        // Clearing first means a repeated answer replaces the old list instead of stacking a
        // second one.
        page.removeAllViews();
        ReservationFragment reservationFragment = ReservationFragment.newInstance(reservations);
        // The answer may arrive after the screen has saved its state.
        getSupportFragmentManager().beginTransaction().add(R.id.page_container, reservationFragment).commitAllowingStateLoss();
    }

    /**
     * Replaces the page content with three filter rows: service and branch, date, and
     * professional. Each row gets an icon and a label. The first label reads App.selectedService
     * and App.selectedBranch, so both must be non-null, which is what the callers check. The date
     * row opens a picker that reports to onDateSet. The professional row opens a selection dialog
     * only when the list exists and is not empty.
     */
    public void removeLocationsAndAddSearchUI(LinearLayout page) {

        page.removeAllViews();
        LayoutInflater inflator = LayoutInflater.from(getBaseContext());
        View view = inflator.inflate(R.layout.screen_create_reservation, null, false);
        page.addView(view);

        ViewGroup serviceFilter = (ViewGroup) view.findViewById(R.id.service_filter);
        ViewGroup dateFilter = (ViewGroup) view.findViewById(R.id.date_filter);
        ViewGroup professionalFilter = (ViewGroup) view.findViewById(R.id.professional_filter);
        TextView serviceLabel = (TextView) serviceFilter.findViewById(R.id.lb_template_active_filter);
        TextView dateLabel = (TextView) dateFilter.findViewById(R.id.lb_template_active_filter);
        TextView professionalLabel = (TextView) professionalFilter.findViewById(R.id.lb_template_active_filter);
        ImageView serviceIcon = (ImageView) serviceFilter.findViewById(R.id.img_icon);
        ImageView dateIcon = (ImageView) dateFilter.findViewById(R.id.img_icon);
        ImageView professionalIcon = (ImageView) professionalFilter.findViewById(R.id.img_icon);
        serviceIcon.setImageResource(R.drawable.ic_location_marker);
        dateIcon.setImageResource(R.drawable.ic_calendar_time);
        professionalIcon.setImageResource(R.drawable.ic_account);
        serviceLabel.setText(App.selectedService.nome + " | " + App.selectedBranch.nome);
        // Placeholders. onDateSet and onProfessionalSelected overwrite them through the same label
        // id.
        dateLabel.setText("[Selecionar data]");
        professionalLabel.setText("[Selecionar profissional]");
        serviceFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        MainActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        professionalFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes: list not loaded, list with at least one entry (dialog
                // shown), or empty list.
                if (professionalList == null) {
                    Utils.showError(MainActivity.this, "A lista de profissionais não pode ser carregada");
                } else if (professionalList.size() > 0) {
                    UIUtils.showDialogFragment(MainActivity.this, SelectProfessionalDialog.newInstance(professionalList));
                } else {
                    Utils.showError(MainActivity.this, "A busca não retornou profissionais disponíveis para os critérios selecionados");
                }
            }
        });

        View separator = new View(this);
        // A 100 by 4 pixel spacer placed after the inflated screen.
        separator.setLayoutParams(new LinearLayout.LayoutParams(100, 4));
        page.addView(separator);

        // Staggered delays of 100, 200 and 300 ms make the rows appear one after another.
        setupAnimation(serviceFilter, 1);
        setupAnimation(dateFilter, 2);
        setupAnimation(professionalFilter, 3);

    }

    /**
     * Puts the view at x 50 and fully transparent, then animates it 50 px left to x 0 and to full
     * opacity over 300 ms. It starts after delayFactor times 100 ms. For example, a factor of 3
     * starts at 300 ms and ends at 600 ms. The same view is returned.
     */
    private View setupAnimation(View view, int delayFactor) {
        view.setX(50);
        view.setAlpha(0);
        view.animate().alphaBy(1).xBy(-50).setDuration(300).setStartDelay(delayFactor * 100).setInterpolator(new DecelerateInterpolator());

        return view;

    }

    /**
     * Only children tagged with a TimeSlot, which addAgenda tags, are removed, so the filter rows
     * and spacer stay. They are collected first because removing during the index loop would shift
     * later children down and skip some.
     */
    public void removeAgenda() {
        List<View> toRemove = new ArrayList<View>();
        for (int i = 0; i < agendaPage.getChildCount(); i++) {
            View child = agendaPage.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof TimeSlot) {
                toRemove.add(child);
            }
        }
        for (View v : toRemove) {
            agendaPage.removeView(v);
        }
    }

    /**
     * Removes from the reservations page every child whose tag is a Reservation with the given
     * idAgenda.
     */
    public void removeDeletedReservation(int idToRemove) {
        for (int i = 0; i < reservationsPage.getChildCount(); i++) {
            View child = reservationsPage.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof Reservation && ((Reservation) tag).idAgenda == idToRemove) {
                reservationsPage.removeView(child);
            }
        }
    }


    public void addAgenda(List<Reservation> reservations, LinearLayout page) {

        // Each time field must be "H:mm"-style text with a number before and after a colon.
        // Otherwise split or parseInt throws.
        int startHours = Integer.parseInt(selectedProfessional.horaInicio.split(":")[0]);
        int startMinutes = Integer.parseInt(selectedProfessional.horaInicio.split(":")[1]);
        int leaveHours = Integer.parseInt(selectedProfessional.horaFinal.split(":")[0]);
        int leaveMinutes = Integer.parseInt(selectedProfessional.horaFinal.split(":")[1]);
        int intervalStartHours = Integer.parseInt(selectedProfessional.horaInicioIntervalo.split(":")[0]);
        int intervalStartMinutes = Integer.parseInt(selectedProfessional.horaInicioIntervalo.split(":")[1]);
        int intervalEndHours = Integer.parseInt(selectedProfessional.horaFimIntervalo.split(":")[0]);
        int intervalEndMinutes = Integer.parseInt(selectedProfessional.horaFimIntervalo.split(":")[1]);

        // The professional's break, on the picked day, used below to mark overlapping slots.
        TimeSlot intervalSlot = new TimeSlot(selectedDatetime.plusHours(intervalStartHours).plusMinutes(intervalStartMinutes), selectedDatetime.plusHours(intervalEndHours).plusMinutes(intervalEndMinutes));

        DateTime startDt = selectedDatetime.plusHours(startHours).plusMinutes(startMinutes);
        DateTime leaveDt = selectedDatetime.plusHours(leaveHours).plusMinutes(leaveMinutes);

        // 30-minute slots from the start time until the leave time; slots overlapping the break are unavailable
        List<TimeSlot> slots = new ArrayList<TimeSlot>();
        // The first slot, at the start time, is always added, and it is not compared with the
        // break or the leave time.
        slots.add(new TimeSlot(startDt));
        // Candidates start at startDt plus i times 30 minutes for i from 1 to 47, so there are at
        // most 48 slots. The loop stops at the first candidate whose end is after leaveDt.
        for (int i = 1; i < 48; i++) {
            DateTime nextDt = startDt.plusMinutes(i * 30);
            TimeSlot maybeSlot = new TimeSlot(nextDt);
            if (!(maybeSlot.end.isAfter(leaveDt))) {
                // Joda's overlaps treats intervals as half-open. A slot ending exactly when the
                // break starts stays available, while one starting inside the break does not.
                if (maybeSlot.asInterval().overlaps(intervalSlot.asInterval())) {
                    maybeSlot.isAvailable = false;
                }
                slots.add(maybeSlot);
            } else {
                break;
            }
        }


        LayoutInflater inflator = LayoutInflater.from(getBaseContext());
        // Starts at 1, so the first slot's animation waits 100 ms and each later one 100 ms
        // longer.
        int count = 1;
        for (TimeSlot slot : slots) {
            for (Reservation reservation : reservations) {
            }

            // The layout depends on availability, but both layouts carry the same label id used
            // just below.
            View slotView = inflator.inflate(slot.isAvailable ? R.layout.reservation_slot_available : R.layout.reservation_slot_taken, null, false);
            String s = slot.isAvailable ? (slot.getFormatedStart() + "     Agendar") : (slot.getFormatedStart() + "     (Indisponível)");
            ((TextView) slotView.findViewById(R.id.lb_template_slot_available)).setText(s);
            // This tag is what removeAgenda looks for when clearing the slots.
            slotView.setTag(slot);
            setupAnimation(slotView, count);
            page.addView(slotView);
            count++;
        }


        Log.e("total added", String.valueOf(count));

    }


    /**
     * Sets up the pager adapter and the tab bar. The adapter builds each of the four pages only
     * when the pager asks for it, which is when the page fields above get their values.
     */
    public void initViewPagerUI() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_agenda);

        if (viewPager != null) {
            PagerAdapter adapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return 4;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself as the key, so equality is
                    // enough to match them.
                    return view.equals(object);
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewPager) container).removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view;

                    if (position == 0) {
                        FrameLayout viewPagerPageItem = getViewPagerPageItem(container);
                        view = viewPagerPageItem;
                        // agendaPage points to the inner container, not the outer frame that is
                        // added to the pager.
                        agendaPage = (LinearLayout) viewPagerPageItem.findViewById(R.id.page_scroller).findViewById(R.id.page_container);
                        container.addView(view);
                        // A pending service and branch choice is used once here and then cleared,
                        // so rebuilding the page later does not repeat it.
                        if (App.selectedBranch != null && App.selectedService != null) {
                            removeLocationsAndAddSearchUI(agendaPage);
                            App.selectedService = null;
                            App.selectedBranch = null;
                        }
                        viewPagerPageItem.setTag(position);
                    } else if (position == 1) {
                        FrameLayout viewPagerPageItem = getViewPagerPageItem(container);
                        view = viewPagerPageItem;
                        reservationsPage = (LinearLayout) viewPagerPageItem.findViewById(R.id.page_scroller).findViewById(R.id.page_container);
                        container.addView(view);
                        // Every time page 1 is built, a new request is sent, and its answer
                        // replaces that page's content.
                        UserReservationsController reservationsController = new UserReservationsController(MainActivity.this, new UserReservationControllerListener() {
                            @Override
                            public void onGetReservations(ArrayList<Reservation> agendamentos) {
                                showUserReservations(agendamentos, reservationsPage);
                            }
                        });
                        reservationsController.sendRequest();
                        viewPagerPageItem.setTag(position);

                    } else if (position == 2) {
                        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
                        view = ShareHelper.getShareView(getBaseContext(), MainActivity.this, inflater);
                        view.setTag(position);
                        container.addView(view);
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
                        profileController = new ProfileController(MainActivity.this, new AccountFragment());
                        view = MenuHelper.getMenuView(getBaseContext(), MainActivity.this, inflater, profileController, null);
                        container.addView(view);
                        view.setTag(position);
                    }
                    return view;
                }

            };


            viewPager.setAdapter(adapter);
        }

        // The colour goes through "#"-prefixed hex text and is parsed back, and all four tabs use
        // the result.
        final String primaryColor = "#" + Integer.toHexString(getResources().getColor(R.color.colorPrimary));

        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model(
                        getResources().getDrawable(R.drawable.ic_timetable),
                        Color.parseColor(primaryColor),
                        "Agendar"
                )
        );
        models.add(
                new NavigationTabBar.Model(
                        getResources().getDrawable(R.drawable.ic_calendar_check),
                        Color.parseColor(primaryColor),
                        "Agendamentos"
                )
        );
        models.add(
                new NavigationTabBar.Model(
                        getResources().getDrawable(R.drawable.ic_first),
                        Color.parseColor(primaryColor),
                        "Convidar"
                )
        );
        models.add(
                new NavigationTabBar.Model(
                        getResources().getDrawable(R.drawable.ic_account_circle),
                        Color.parseColor(primaryColor),
                        "Meu Perfil"
                )
        );
        navigationTabBar.setModels(models);
        // The tab bar opens on index 1, the reservations page, so page 0 is not shown first.
        navigationTabBar.setViewPager(viewPager, 1);
        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("page_selected", "" + position);
                // This covers a service and branch chosen after page 0 was already built. The
                // search UI is rebuilt, and the choice is cleared so it applies once.
                if (position == 0 && App.selectedBranch != null && App.selectedService != null) {
                    removeLocationsAndAddSearchUI(agendaPage);
                    App.selectedService = null;
                    App.selectedBranch = null;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Posting delays this until the bar has been laid out, so getBarHeight returns its
        // measured height for the background view.
        navigationTabBar.post(new Runnable() {
            @Override
            public void run() {
                final View bgNavigationTabBar = findViewById(R.id.bg_ntb_horizontal);
                bgNavigationTabBar.getLayoutParams().height = (int) navigationTabBar.getBarHeight();
                bgNavigationTabBar.requestLayout();
            }
        });
    }


    /**
     * Shows the chosen name. If a date was already picked, the old slots are cleared, since they
     * belonged to the previous choice.
     */
    public void onProfessionalSelected(Professional professional) {
        this.selectedProfessional = professional;
        TextView label = ((TextView) agendaPage.findViewById(R.id.professional_filter).findViewById(R.id.lb_template_active_filter));
        label.setText("Com: " + professional.nome);
        if (selectedDate != null) {
            removeAgenda();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, so adding one gives Joda's 1 to 12 range. A
        // monthOfYear of 0 becomes month 1.
        selectedDatetime = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
        selectedDate = year + "-" + Utils.digit2(monthOfYear + 1) + "-" + Utils.digit2(dayOfMonth);
        TextView label = ((TextView) agendaPage.findViewById(R.id.date_filter).findViewById(R.id.lb_template_active_filter));
        label.setText("Para: " + selectedDate);
        // This mirrors onProfessionalSelected: old slots are cleared only when both a date and a
        // professional are set.
        if (selectedProfessional != null) {
            removeAgenda();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            // Only successful image-chooser results go to profileController, which exists only
            // after page 3 was built.
            case ImageChooser.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    profileController.setAvatarFromCameraResult(imageReturnedIntent);
                }
                break;
        }
    }

    /**
     * Lets other code switch pages. The tab bar follows because it is linked to this pager.
     */
    public void goToTabIndex(int index) {
        viewPager.setCurrentItem(index);
    }
}
