/*
 * Builds the monitor's settings panel: eight check boxes that show or hide monitor panels, and
 * four buttons for text size, background color, text color and closing the window. Each user
 * action becomes a PureMVC notification sent through a ChooseMediator registered under the monitor
 * key, and every check change saves all eight states through MemoryState. Constructor order
 * matters: the boxes must exist before listeners attach, and the mediator must be registered
 * before any listener fires. State is restored last so that each restored ticked box fires its
 * listener.
 */
package com.sina.weibomonitor.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sina.memory.entity.ConfigurationInfo;
import com.sina.weibomonitor.MemoryState;
import com.sina.weibomonitor.floating.ConfigureFloatingWindow;
import com.sina.weibomonitor.mediator.ChooseMediator;
import com.sina.weibomonitor.utils.Constants;
import com.sina.weibomonitor.utils.ReflectionUtils;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class ChooseView extends LinearLayout {

	private ChooseMediator mChooseMediator;

	private CheckBox memory;
	private CheckBox cpu;
	private CheckBox network;
	private CheckBox thread;
	private CheckBox activity;
	private CheckBox rank;
	private CheckBox object;
	private CheckBox fps;

	public final static String STRING_CHANGE_SIZE = "改变大小";
	public final static String STRING_CHANGE_COLOR = "改变颜色";
	public final static String STRING_CHANGE_BACKGROUND_COLOR = "改变背景颜色";

	public ChooseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		initView(context);
		initChooseMediator();
		initListener();
		// Boxes start unchecked, so only boxes restored as ticked change state and fire their
		// listeners. Those listeners send VISIBLE, save the state and, for the frame box,
		// broadcast the show intent.
		restoreCheckBoxState();
	}

	private void initChooseMediator() {
		mChooseMediator = new ChooseMediator(this);
		// Registering with the shared facade lets this mediator's sendNotification reach commands
		// and mediators of the same key.
		Facade.getInstance(Constants.ALL_APPLICATION_KEY).registerMediator(
				mChooseMediator);
	}

	public void destoryChooseMediator() {
		// Removes by the name "choose", which must equal the name ChooseMediator registers under;
		// otherwise nothing is removed.
		Facade.getInstance(Constants.ALL_APPLICATION_KEY).removeMediator(
				"choose");
	}

	private void initListener() {

		// Boxes are added in call order, so the vertical panel lists the memory, cpu, network,
		// thread, activity, rank, fps and object boxes in that order, ahead of the four buttons.
		createCheckComp(memory, "内存",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Listeners fire only when the checked state actually changes, so calling
						// setChecked with the current value sends nothing.
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.MEMORY_VISIBLE);
						} else {
							mChooseMediator
									.sendNotification(Constants.MEMORY_INVISIBLE);
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		createCheckComp(cpu, "处理器",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.CPU_VISIBLE);
						} else {
							mChooseMediator
									.sendNotification(Constants.CPU_INVISIBLE);
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		createCheckComp(network, "网络",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.TRAFFIC_VISIBLE);
						} else {
							mChooseMediator
									.sendNotification(Constants.TRAFFIC_INVISIBLE);
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		createCheckComp(thread, "线程信息",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.THREAD_VISIBLE);
						} else {
							mChooseMediator
									.sendNotification(Constants.THREAD_INVISIBLE);
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		createCheckComp(activity, "大对象栈",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.LARGECONTEXT_VISIBLE);
						} else {
							mChooseMediator
									.sendNotification(Constants.LARGECONTEXT_INVISIBLE);
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		createCheckComp(rank, "内存回收时间",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.RANKCONTEXT_VISIBLE);
						} else {
							mChooseMediator
									.sendNotification(Constants.RANKCONTEXT_INVISIBLE);
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		createCheckComp(fps, "帧",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.FPS_VISIBLE);
							// Besides the notification, a broadcast with this action goes out
							// through the application context to whatever receiver listens for it.
							getContext()
									.getApplicationContext()
									.sendBroadcast(
											new Intent(
													"com.sina.weibomonitor.monitorservice.fps.show"));
						} else {
							mChooseMediator
									.sendNotification(Constants.FPS_INVISIBLE);
							getContext()
									.getApplicationContext()
									.sendBroadcast(
											new Intent(
													"com.sina.weibomonitor.monitorservice.fps.hide"));
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		createCheckComp(object, "内存中对象",
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mChooseMediator
									.sendNotification(Constants.OBJECTRECLYECONTEXT_VISIBLE);
						} else {
							mChooseMediator
									.sendNotification(Constants.OBJECTRECLYECONTEXT_INVISIBLE);
						}
						// 保存CheckBox的checked状态
						saveCheckBoxState();
					}
				});

		Button size = new Button(getContext());
		size.setText(STRING_CHANGE_SIZE);
		size.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sent with no body; how the size changes is decided by whichever handler receives
				// the notification.
				mChooseMediator
						.sendNotification(Constants.CHANGE_TEXT_SIZE);
			}
		});
		addView(size);

		Button background = new Button(getContext());
		background.setText(STRING_CHANGE_BACKGROUND_COLOR);
		background
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mChooseMediator
								.sendNotification(Constants.CHANGE_BACKGROUND_COLOR);
					}
				});
		addView(background);

		Button color = new Button(getContext());
		color.setText(STRING_CHANGE_COLOR);
		color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChooseMediator
						.sendNotification(Constants.CHANGE_TEXT_COLOR);
			}
		});
		addView(color);

		Button close = new Button(getContext());
		close.setText(Constants.STRING_CLOSE);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the window through the ConfigureFloatingWindow singleton;
				// unregistering the mediator is done by destoryChooseMediator.
				ConfigureFloatingWindow.getInstance(getContext())
						.closeFloatingWindow();
			}
		});
		addView(close);
	}

	private void initView(Context context) {
		// 0x53000000 is the same translucent black that AlertView's default background shape uses.
		setBackgroundColor(0x53000000);

		// Boxes are only created here; their labels, listeners and place in the layout come from
		// createCheckComp.
		memory = new CheckBox(getContext());
		cpu = new CheckBox(getContext());
		network = new CheckBox(getContext());
		thread = new CheckBox(getContext());
		activity = new CheckBox(getContext());
		rank = new CheckBox(getContext());
		object = new CheckBox(getContext());
		fps = new CheckBox(getContext());

	}

	private void saveCheckBoxState() {
		// A fresh ConfigurationInfo takes a snapshot of all eight boxes, so each save rewrites
		// every flag, not just the one that changed.
		ConfigurationInfo info = new ConfigurationInfo();
		info.setCpuShow(cpu.isChecked());
		info.setMemoryShow(memory.isChecked());
		info.setLargeContextShow(activity.isChecked());
		info.setRankShow(rank.isChecked());
		info.setTrafficShow(network.isChecked());
		info.setThreadShow(thread.isChecked());
		info.setObjectLifeShow(object.isChecked());
		info.setFpsShow(fps.isChecked());
		
		MemoryState.saveState(getContext(), info);
	}

	private void restoreCheckBoxState() {
		// The restored object is read by reflection: each getter name must exist on it and return
		// a Boolean for the cast to succeed.
		Object info = MemoryState.resotreState(getContext());
		cpu.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isCpuShow"));
		memory.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isMemoryShow"));
		rank.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isRankShow"));
		thread.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isThreadShow"));
		network.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isTrafficShow"));
		object.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isObjectLifeShow"));
		activity.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isLargeContextShow"));
		fps.setChecked((Boolean) ReflectionUtils.invokeBeanGetMethod(info,
				"isFpsShow"));
	}

	private void createCheckComp(CheckBox box, String msg,
			CompoundButton.OnCheckedChangeListener listener) {
		// The listener is attached before the box is added and before any state is restored, so
		// restored states also reach it.
		box.setText(msg);
		box.setOnCheckedChangeListener(listener);
		addView(box);
	}
}
