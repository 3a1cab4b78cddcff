/*
 * Guides the player through one social activity on the network named by the task target: visiting
 * a friend, registering or inviting. getNextWidgetId moves forward along a chain that starts at
 * the connect widget. nextWidgetNotVisible finds the furthest step that is currently visible, so
 * the guide can resume partway through. The activity comes from the task action and the network
 * string from the target. Where the network is compared with "kiwi" or "facebook", it must be a
 * non-null string.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class GuidedSocialActivityTask extends WidgetSequenceTask
{

	public GuidedSocialActivityTask(GuidedTask guidedTask, int seqNo)
	{
		super(guidedTask, seqNo);
	}
	
	@Override
	protected WidgetId getNextWidgetId()
	{
		SocialActivityTask.SocialActivity socialActivity = (SocialActivityTask.SocialActivity) guidedTask.getAction();
		String network = (String) guidedTask.getTarget();;
		// Without a current widget, the base class chooses the next one.
		if (currentWidget == null)
		{
			return super.getNextWidgetId();
		}
		
		switch (currentWidgetId)
		{
			// From the social HUD button, visiting goes to the friends list, while registering and
			// inviting both go to the invites tab.
			case HUD_SOCIAL_BUTTON:
				switch (socialActivity) 
				{
				case VISIT:
					return WidgetId.SOCIAL_FRIENDS;					
				case REGISTER:
					return WidgetId.SOCIAL_INVITES;
				case INVITE:
					return WidgetId.SOCIAL_INVITES;
				default:
					return super.getNextWidgetId();
				}
			case SOCIAL_FRIENDS:
				return WidgetId.SOCIAL_VISIT_BUTTON;
			case SOCIAL_INVITES:
				switch (socialActivity) 
				{
					case REGISTER:
						return WidgetId.SOCIAL_REGISTER_BUTTON;					
					case INVITE:
						return WidgetId.SOCIAL_NETWORK_TILE;
					default:
						return super.getNextWidgetId();
				}
			case FB_CONNECT:
				// A "kiwi" network skips the login and goes straight to the social HUD button; any
				// other network goes to the login button.
				if (network.equals("kiwi"))
					return WidgetId.HUD_SOCIAL_BUTTON;
				else
					return WidgetId.SOCIAL_LOGIN_BUTTON;
			case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
				return WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON;
			case SOCIAL_REGISTER_CONFIRM_BUTTON:
				return WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON;
			case SOCIAL_REGISTER_BUTTON:
				return WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON;
			// The final step of each chain points to itself, so the guide stays there until that
			// widget disappears.
			case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
				return WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON;
			case SOCIAL_VISIT_BUTTON:
				return WidgetId.SOCIAL_VISIT_BUTTON;
			case SOCIAL_NETWORK_TILE:
				return WidgetId.SOCIAL_NEIGHBOR_RECOMMEND;
			case SOCIAL_NEIGHBOR_RECOMMEND:
				return WidgetId.SOCIAL_INVITE_SELECTED_BUTTON;
			case SOCIAL_INVITE_SELECTED_BUTTON:
				return WidgetId.SOCIAL_INVITE_SELECTED_BUTTON;
			case SOCIAL_LOGIN_BUTTON:
				return WidgetId.SOCIAL_LOGIN_BUTTON;
		}
		return super.getNextWidgetId();
	}

	@Override
	protected void nextWidgetNotVisible()
	{
		SocialActivityTask.SocialActivity socialActivity = (SocialActivityTask.SocialActivity) guidedTask.getAction();
		String network = (String) guidedTask.getTarget();
		// Each activity checks its steps from last to first, so the pointer lands on the furthest
		// step that is visible. When registering and no later step is visible, a "kiwi" network
		// checks the register button and any other network checks the login button. Both then fall
		// back to the invites tab.
		switch (socialActivity) 
		{
			case VISIT:
				if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_VISIT_BUTTON)))
				{
					setCurrentWidget(WidgetId.SOCIAL_VISIT_BUTTON);
					return;
				}
				else if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_FRIENDS)))
				{
					setCurrentWidget(WidgetId.SOCIAL_FRIENDS);
					return;
				}
				break;
			case REGISTER:
				if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON)))
				{
					setCurrentWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
					return;
				}else if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON)))
				{
					setCurrentWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
					return;					
				}
				else if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON)))
				{
					setCurrentWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
					return;					
				}
				else if (network.equals("kiwi"))
				{
					if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON)))
					{
						setCurrentWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
						return;
					}
				}
				else 
				{
					if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_LOGIN_BUTTON)))
					{
						setCurrentWidget(WidgetId.SOCIAL_LOGIN_BUTTON);
						return;
					}
				}
				
				if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES)))
				{
					setCurrentWidget(WidgetId.SOCIAL_INVITES);
					return;
				}
				
				break;
				
			case INVITE:
				if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON)))
				{
					setCurrentWidget(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
					return;
				}
				else if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_NETWORK_TILE)))
				{
					setCurrentWidget(WidgetId.SOCIAL_NETWORK_TILE);
					return;
				}
				else if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES)))
				{
					setCurrentWidget(WidgetId.SOCIAL_INVITES);
					return;
				}
				break;
				
			default:
				break;
		}
		
		// When no activity step is visible, "facebook" falls back to the connect widget and any
		// other network falls back to the social HUD button. If that is hidden too, the current
		// widget is left unchanged.
		if(network.equals("facebook"))
		{
			if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.FB_CONNECT)))
			{
				setCurrentWidget(WidgetId.FB_CONNECT);
				return;
			}
		}
		else 
		{
			if(Utility.ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON)))
			{
				setCurrentWidget(WidgetId.HUD_SOCIAL_BUTTON);
				return;
			}
		}
	}

	@Override
	protected WidgetId getFirstWidgetId()
	{
		return WidgetId.FB_CONNECT;
	}
	
	@Override
	protected RelativePosition getPointerDirection()
	{
		switch (currentWidgetId)
		{
			case HUD_SOCIAL_BUTTON:
				return RelativePosition.LEFTCENTER;
			case SOCIAL_FRIENDS:
			case SOCIAL_FRIEND_CONTAINER:
			case FB_CONNECT:
			case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
			case SOCIAL_REGISTER_CONFIRM_BUTTON:
				return RelativePosition.RIGHTCENTER;
			case EDIT_CANCEL_BUTTON:
			case SOCIAL_NEIGHBOR_RECOMMEND:
			case SOCIAL_INVITE_SELECTED_BUTTON:
			case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
				return RelativePosition.TOPCENTER;
				
			default:
				return super.getPointerDirection();
		}
	}

	@Override
	protected Group getPointerGroup()
	{
		// The social HUD button pointer goes in the HUD group, and the pointers for the listed
		// social popup widgets go in the popup group.
		switch (currentWidgetId)
		{
			case HUD_SOCIAL_BUTTON:
				return GuidedTaskGroup.hudGroup;
			case FB_CONNECT:
			case SOCIAL_INVITES:
			case SOCIAL_FRIENDS:
			case SOCIAL_VISIT_BUTTON:
			case SOCIAL_LOGIN_BUTTON:
			case SOCIAL_REGISTER_BUTTON:
			case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
			case SOCIAL_REGISTER_CONFIRM_BUTTON:
			case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
			case SOCIAL_NETWORK_TILE:
			case SOCIAL_NEIGHBOR_RECOMMEND:
			case SOCIAL_INVITE_SELECTED_BUTTON:
			case SOCIAL_FRIEND_CONTAINER:
				return GuidedTaskGroup.popupGroup;
			default:
				return super.getPointerGroup();
		}
	}
	@Override
	protected void reset() 
	{
		// Restarting always returns to the connect widget, whatever the task's activity or
		// network.
		setCurrentWidget(getFirstWidgetId());
	}
}
