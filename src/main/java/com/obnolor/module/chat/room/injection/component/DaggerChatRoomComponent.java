/*
 * Builds the chat room object graph on top of a parent ActivityComponent, which the Builder must
 * receive before build. The constructor wires every provider once in initialize. Lifecycle and
 * context are read from the parent each time they are requested. A new AudioLivePresenter is built
 * and filled with lifecycle, context and instances from the chat room and gift service
 * implementation factories, and inject sets that presenter on an AudioLiveActivity.
 * LiveRoomListActivity gets nothing injected here.
 */
package com.obnolor.module.chat.room.injection.component;

import android.content.Context;

import com.obnolor.kt.baselibrary.injection.component.ActivityComponent;
import com.obnolor.module.chat.room.injection.module.ChatRoomModule;
import com.obnolor.module.chat.room.injection.module.GiftModule;
import com.obnolor.module.chat.room.pages.roomList.LiveRoomListActivity;
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity;
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity_MembersInjector;
import com.obnolor.module.chat.room.panel.presenter.AudioLivePresenter;
import com.obnolor.module.chat.room.panel.presenter.AudioLivePresenter_Factory;
import com.obnolor.module.chat.room.panel.presenter.AudioLivePresenter_MembersInjector;
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl_Factory;
import com.obnolor.module.chat.room.service.impl.GiftServiceImpl_Factory;
import com.trello.rxlifecycle2.LifecycleProvider;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerChatRoomComponent implements ChatRoomComponent {
  private Provider<LifecycleProvider<?>> lifecycleProvider;

  private Provider<Context> contextProvider;

  private MembersInjector<AudioLivePresenter> audioLivePresenterMembersInjector;

  private Provider<AudioLivePresenter> audioLivePresenterProvider;

  private MembersInjector<AudioLiveActivity> audioLiveActivityMembersInjector;

  private DaggerChatRoomComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The parent component is wrapped so that its lifecycle provider is fetched on each get, not
    // captured once at this point.
    this.lifecycleProvider =
        new ActivityComponentLifecycleProvider(builder.activityComponent);

    this.contextProvider = new ActivityComponentContextProvider(builder.activityComponent);

    // Order matters here. This injector needs the lifecycle and context providers assigned above,
    // and the presenter factory below needs this injector, so moving these lines would pass null
    // providers.
    this.audioLivePresenterMembersInjector =
        AudioLivePresenter_MembersInjector.create(
            lifecycleProvider,
            contextProvider,
            ChatRoomServiceImpl_Factory.create(),
            GiftServiceImpl_Factory.create());

    this.audioLivePresenterProvider =
        AudioLivePresenter_Factory.create(audioLivePresenterMembersInjector);

    // The activity injector asks audioLivePresenterProvider on every injectMembers call, so each
    // AudioLiveActivity injected receives its own freshly built presenter.
    this.audioLiveActivityMembersInjector =
        AudioLiveActivity_MembersInjector.create(audioLivePresenterProvider);
  }

  @Override
  public void inject(LiveRoomListActivity activity) {
    // LiveRoomListActivity has no members to fill in this graph, so the no-op injector leaves the
    // activity unchanged.
    MembersInjectors.<LiveRoomListActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(AudioLiveActivity activity) {
    audioLiveActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ActivityComponent activityComponent;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException when activityComponent was never set, since both
     * wrapper providers read from it.
     */
    public ChatRoomComponent build() {
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChatRoomComponent(this);
    }

    @Deprecated
    public Builder chatRoomModule(ChatRoomModule chatRoomModule) {
      Preconditions.checkNotNull(chatRoomModule);
      return this;
    }

    @Deprecated
    public Builder giftModule(GiftModule giftModule) {
      Preconditions.checkNotNull(giftModule);
      return this;
    }

    /**
     * Null is rejected here by checkNotNull, so the check in build only catches the case where
     * this setter was never called.
     */
    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }

  /**
   * get throws NullPointerException with a message if the parent returns null, so a missing
   * lifecycle provider surfaces during injection rather than later inside the presenter.
   */
  private static class ActivityComponentLifecycleProvider
      implements Provider<LifecycleProvider<?>> {
    private final ActivityComponent activityComponent;

    ActivityComponentLifecycleProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public LifecycleProvider<?> get() {
      return Preconditions.checkNotNull(
          activityComponent.lifecycleProvider(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Like the lifecycle wrapper, this one calls the parent on every get and refuses a null context
   * with a NullPointerException.
   */
  private static class ActivityComponentContextProvider implements Provider<Context> {
    private final ActivityComponent activityComponent;

    ActivityComponentContextProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          activityComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
